/*
 * Gives each activity that extends it runtime-permission helpers by forwarding requests, system
 * results and the settings dialog to one RunTimePermission bound to this activity. Subclasses
 * overriding onRequestPermissionsResult must call super, or the stored listener never hears the
 * outcome.
 */
package com.pelneto.andorid.taoke1.base

import androidx.appcompat.app.AppCompatActivity
import com.zaltelio.android.module.runtimepermissions.PermissionListener

open class BaseActivity : AppCompatActivity() {

    fun requestRuntimePermission(permissions: Array<String>, permissionListener: PermissionListener, note: String="这个功能需要请求权限",requestCode: Int=146 ) {
        runtimePermission.requestRuntimePermission(permissions,permissionListener,note,requestCode)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        runtimePermission.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    fun showOpenSettingPermissionDialog(permission: String, note: String="去设置打开权限") {
        runtimePermission.showOpenSettingPermissionDialog(permission,note)
    }

    /**
     * Built on first use and then reused for every request.
     */
    private val runtimePermission by lazy { RunTimePermission(this) }

}
