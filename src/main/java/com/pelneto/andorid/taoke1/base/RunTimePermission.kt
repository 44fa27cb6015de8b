/*
 * Runs the Android runtime-permission flow for one FragmentActivity or Fragment host.
 * requestRuntimePermission collects the permissions still missing, may show a rationale dialog,
 * then asks the system and stores the listener. onRequestPermissionsResult, which the host must
 * forward, later reports the outcome to that listener. If nothing is missing, the listener fires
 * at once. showOpenSettingPermissionDialog is a separate path to the app's system settings page.
 */
package com.pelneto.andorid.taoke1.base

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zaltelio.android.module.runtimepermissions.PermissionListener

/**
 * RunTime 权限申请 辅助类
 */

class RunTimePermission {


    /**
     * Kept as given so later code can tell a Fragment host from an activity host.
     */
    private val obj:Any?
    var requestCode : Int = 146
    private var mPermissionListener: PermissionListener? = null
    private  var activity: FragmentActivity? = null
    private var fragment: Fragment? = null

    // obj 只能是 FragmentActivity 或 Fragment
    constructor(obj: Any) {
        this.obj = obj
        if (obj is FragmentActivity) {
            this.activity = obj ;
        }else if (obj is Fragment){
            this.fragment = obj ;
        }else{
            // Any other type fails here, so exactly one of activity and fragment is set.
            throw  IllegalAccessException("必须是 fragmentactivity或者fragment") ;
        }
    }


    fun requestRuntimePermission(permissions: Array<String>, permissionListener: PermissionListener, note: String="这个功能需要请求权限",requestCode: Int=146 ) {


        // A fragment's activity is read again on each call, because it is null while the fragment
        // is detached; then the request is dropped and no callback runs.
        if(obj is Fragment){
            this.activity = this.fragment?.activity
        }

        if(this.activity == null){
            return;
        }


        //声明回调接口
        this.mPermissionListener = permissionListener
        // Only the latest listener is kept, so a second request before the first result replaces
        // it.
        this.requestCode = requestCode;
        //创建一个列表，用来存放需要动态申请的权限
        val permissionList = arrayListOf<String>()
        for (permission in permissions) {
            // For example, asking for CAMERA and LOCATION with only CAMERA granted leaves
            // permissionList as [LOCATION].
            if (ContextCompat.checkSelfPermission(activity!!, permission) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                //说明未授权
                permissionList.add(permission)
            }
        }

        //判断是否所有要申请的权限都已经授权，如果是，则直接回调，如果不是，则动态申请权限
        if (permissionList.isNotEmpty()) {
            //动态授权
            //如果有未授权的权限，先判断是否拒接过请求权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permissionList[0])) {
                //如果用户拒绝了弹出对话框
                AlertDialog.Builder(activity!!)
                    .setMessage(note)
                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton("确定") { dialog, _ ->
                        //开始权限申请
                        dialog.dismiss()
                        // A fragment asks through itself, so the result goes to the fragment's own
                        // callback. Cancelling the dialog calls neither onGranted nor onDenied.
                        if(this.obj is Fragment){
                            this.obj.requestPermissions(permissionList.toTypedArray(),  requestCode)
                        }else{
                            ActivityCompat.requestPermissions(activity!!, permissionList.toTypedArray(), requestCode)
                        }

                    }.show()
            } else {
                //直接申请权限
                if(this.obj is Fragment){
                    this.obj.requestPermissions(permissionList.toTypedArray(),  requestCode)
                }else{
                    ActivityCompat.requestPermissions(activity!!, permissionList.toTypedArray(),  requestCode)
                }

            }
        } else {
            //如果之前的权限已经授权，则直接回调
            permissionListener.onGranted()
        }

    }


    /**
     * Pairs each result with the permission at the same index: [GRANTED, DENIED] for [CAMERA,
     * LOCATION] gives onDenied([LOCATION]). An empty results array, sent when the request was
     * interrupted, triggers no callback.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        //从权限回调中处理结果
        if (grantResults.isNotEmpty()) {
            val deniedList = mutableListOf<String>()
            grantResults.forEachIndexed { i, grantResult ->
                val permission = permissions[i]
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission)
                }
            }
            //判断动态申请权限的结果
            mPermissionListener?.run {
                if (deniedList.isEmpty()) {
                    onGranted()
                } else {
                    onDenied(deniedList)
                }
            }
        }
    }

    /**
     * 弹出Dialog，使用intent进入系统界面来打开权限
     */
    // 仅当 shouldShowRequestPermissionRationale 返回 false 时弹出
    // 如果应用没有请求过此权限,此方法将返回 false, 这种情况下 我们应该申请权限
    fun showOpenSettingPermissionDialog(permission: String, note: String="去设置打开权限") {

        if(this.obj is Fragment){
            this.activity = this.fragment?.activity
        }
        if(this.activity == null){
            return;
        }

        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permission)) {
            AlertDialog.Builder(activity!!)
                .setMessage(note)
                .setPositiveButton("设置") { dialog, _ ->
                    dialog.dismiss()
                    val intent = Intent()
                    //设置ACTION为发送到设置界面
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // The package URI opens the details screen for this app, where the user grants
                    // the permission by hand; no listener is told the result.
                    val uri: Uri = Uri.fromParts("package", activity!!.packageName, null)
                    intent.data = uri
                    activity!!.startActivity(intent)
                }
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                .show()
        }

    }



}
