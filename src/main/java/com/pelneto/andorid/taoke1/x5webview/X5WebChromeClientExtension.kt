/*
 * Implements the X5 chrome-client extension interface for a given context. Every callback is a
 * no-op or returns false or null, except the media permission request. That request goes to
 * askMediaPermission, the same top-level function the activity's ChromeClient uses, so both paths
 * show one allow/deny dialog and report the answer through a callback.
 */
package com.pelneto.andorid.taoke1.x5webview

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import androidx.appcompat.app.AlertDialog
import com.tencent.smtt.export.external.extension.interfaces.IX5WebChromeClientExtension
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.MediaAccessPermissionsCallback
import java.util.HashMap

class X5WebChromeClientExtension(private val context: Context) : IX5WebChromeClientExtension {
    override fun onAddFavorite(
        iX5WebViewExtension: IX5WebViewExtension?,
        url: String?,
        title: String?,
        jsResult: JsResult?
    ): Boolean {
        // Returning false here and in the other Boolean callbacks reports the event as not handled
        // by this extension.
        return false
    }

    override fun onHitTestResultForPluginFinished(
        iX5WebViewExtension: IX5WebViewExtension?,
        hitTestResult: IX5WebViewBase.HitTestResult?,
        bundle: Bundle?
    ) {

    }

    override fun addFlashView(view: View?, layoutParams: ViewGroup.LayoutParams?) {

    }

    override fun h5videoExitFullScreen(value: String?) {

    }

    override fun onPrepareX5ReadPageDataFinished(
        iX5WebViewExtension: IX5WebViewExtension?,
        hashMap: HashMap<String, String>?
    ) {

    }

    override fun exitFullScreenFlash() {

    }

    override fun acquireWakeLock() {

    }

    override fun h5videoRequestFullScreen(value: String?) {

    }

    override fun onAllMetaDataFinished(
        iX5WebViewExtension: IX5WebViewExtension?,
        hashMap: HashMap<String, String>?
    ) {

    }

    override fun onPrintPage() {

    }

    override fun onX5ReadModeAvailableChecked(hashMap: HashMap<String, String>?) {

    }

    override fun onHitTestResultFinished(
        iX5WebViewExtension: IX5WebViewExtension?,
        hitTestResult: IX5WebViewBase.HitTestResult?
    ) {

    }

    override fun getApplicationContex(): Context? {
        return null
    }
    override fun openFileChooser(
        valueCallback: ValueCallback<Array<Uri>>?,
        acceptType: String?,
        capture: String?
    ) {

    }

    override fun onPromptNotScalable(iX5WebViewExtension: IX5WebViewExtension?) {

    }

    override fun onBackforwardFinished(state: Int) {

    }

    override fun getX5WebChromeClientInstance(): Any? {
        return null
    }

    override fun onPageNotResponding(runnable: Runnable?): Boolean {
        return false
    }


    override fun onSavePassword(
        valueCallback: ValueCallback<String>?,
        host: String?,
        username: String?,
        password: String?,
        usernameElement: String?,
        passwordElement: String?,
        replace: Boolean
    ): Boolean {
        return false
    }

    override fun onPermissionRequest(
        origin: String?,
        resources: Long,
        callback: MediaAccessPermissionsCallback?
    ): Boolean {
        // Returns true at once, before the user answers. The callback runs later from a dialog
        // button and receives the origin, the requested resource bits unchanged, and the choice.
        askMediaPermission(context, origin) { allow -> callback?.invoke(origin, resources, allow) }
        return true
    }

    override fun jsRequestFullScreen() {

    }

    override fun getVideoLoadingProgressView(): View? {
        return null
    }

    override fun onMiscCallBack(method: String?, bundle: Bundle?): Any? {
        return null
    }

    override fun onPromptScaleSaved(iX5WebViewExtension: IX5WebViewExtension?) {

    }

    override fun jsExitFullScreen() {

    }

    override fun requestFullScreenFlash() {

    }

    override fun releaseWakeLock() {

    }

    override fun onSavePassword(host: String?, username: String?, password: String?, replace: Boolean, message: Message?)
            : Boolean = false

    override fun onColorModeChanged(mode: Long) {

    }
}

/**
 * Asks the user whether the page at origin may use the camera or microphone, and hands the
 * answer on.
 */
fun askMediaPermission(context: Context, origin: String?, answer: (Boolean) -> Unit) {
    // The dialog cannot be cancelled, so back presses and outside taps do not close it; answer
    // runs with true or false when the user taps either button. A null origin appears as "null" in
    // the message. context must be able to host an AppCompat dialog, such as an activity with an
    // AppCompat theme.
    AlertDialog.Builder(context)
        .setMessage("$origin 请求使用摄像头或麦克风")
        .setCancelable(false)
        .setPositiveButton("允许") { _, _ -> answer(true) }
        .setNegativeButton("拒绝") { _, _ -> answer(false) }
        .show()
}
