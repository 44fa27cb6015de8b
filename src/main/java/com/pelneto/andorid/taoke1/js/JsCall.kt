/*
 * Bridges a web page to runtime permission requests. The page calls callPermission with a JSON
 * string, and Gson parses it into PermissionBean. Each name becomes an Android permission
 * constant, and the array goes to the activity's requestRuntimePermission with a listener.
 * Granting does nothing further; on denial the activity may show a dialog leading to settings.
 */
package com.pelneto.andorid.taoke1.js

import android.Manifest
import android.view.View
import android.webkit.JavascriptInterface

import androidx.core.app.ActivityCompat

import com.zaltelio.android.module.runtimepermissions.PermissionListener
import com.pelneto.andorid.taoke1.model.PermissionBean
import com.pelneto.andorid.taoke1.x5webview.WebX5DetailActivity
import com.google.gson.Gson

class JsCall(
    private val activity: WebX5DetailActivity,
    private val content: View,
    val gson: Gson
) {
    @JavascriptInterface
    fun callPermission(string: String) {
        //string为JSON，先解析
        val bean = gson.fromJson(string, PermissionBean::class.java)

        activity.requestRuntimePermission(
            bean.permission.map {
                // Any name other than READ_PHONE_STATE or CAMERA, unknown ones included, becomes
                // WRITE_EXTERNAL_STORAGE; duplicates pass through unchanged.
                if (it == "READ_PHONE_STATE") {
                    Manifest.permission.READ_PHONE_STATE
                } else if (it == "CAMERA") {
                    Manifest.permission.CAMERA
                } else {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                }
            }.toTypedArray(),
            object : PermissionListener {
                override fun onGranted() {

                }

                override fun onDenied(deniedPermissions: MutableList<String>) {
                    if (deniedPermissions.isNotEmpty()) {
                        // 用户拒绝了某些权限
                        // 如果用户勾选了"不再询问"选项，则无法再次请求此权限
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                activity,
                                deniedPermissions[0]
                            )
                        ) {
                            // Only the first denied permission is checked; if the system would
                            // show no rationale for it, the user is pointed to settings.
                            activity.showOpenSettingPermissionDialog(
                                "获取权限，可以更好的提供服务"
                            )

                        }
                    }
                }
            },
            "获取权限，可以更好的提供服务"
        )
    }
}
