/*
 * Callback contract for a permission request: all granted, or the denied list.
 */
package com.zaltelio.android.module.runtimepermissions

interface PermissionListener {
    fun onGranted()
    fun onDenied(deniedPermissions: MutableList<String>)
}
