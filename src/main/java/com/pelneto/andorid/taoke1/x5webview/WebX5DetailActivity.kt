/*
 * Hosts a Tencent X5 web view that loads the URL passed in the starting intent. It shows a
 * progress dialog and a progress bar while pages load, and it exposes a JsCall bridge to page
 * script under the name "android". initView applies the settings, attaches the WebClient and
 * ChromeClient inner classes and registers the bridge. The clients then drive the shared fields:
 * dialog is dismissed when a page finishes, isError is reset when a page starts, and uploadFiles
 * holds a page's file-chooser callback until onActivityResult answers it. Subclasses customise
 * behaviour through the open hooks such as syncCookie, onWebPageFinished and callJs.
 */
package com.pelneto.andorid.taoke1.x5webview

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.toBitmap
import com.pelneto.andorid.taoke1.R
import com.pelneto.andorid.taoke1.base.BaseActivity
import com.pelneto.andorid.taoke1.js.JsCall
import com.pelneto.andorid.taoke1.progressbar.ProgressBarDetermininate
import com.google.gson.Gson
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.export.external.interfaces.PermissionRequest
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_web_x5_detial.*

open class WebX5DetailActivity : BaseActivity() {

    // Lazy, so the bridge is built only when initView registers it, after setContentView, and
    // findViewById(R.id.content) finds the inflated layout.
    private val jsCall by lazy { JsCall(this, findViewById(R.id.content), Gson()) }

    companion object {
        private const val TAG = "WebX5DetailActivity"
        /**
         * These are intent extra keys. RESOURCE must be present because initView unwraps it with
         * !!. SHOW_BACK_BUTTON falls back to hidden when it is absent.
         */
        val TYPE = "type"
        const val TYPE_LOCAL_RESOURCE = 0x1
        const val TYPE_WEB_RESOURCE = 0x2
        val RESOURCE = "resource"
        val BUNDLE = "bundle"
        val TITLE = "title"
        val SHOW_BACK_BUTTON = "show_back_button"
    }

    // Created and shown in initView, then dismissed on the first finished page or in onDestroy.
    var dialog: ProgressDialog? = null

    // Reset to false in onPageStarted and set to true only when a resource error reports a lost
    // internet connection.
    var isError: Boolean = false //是否加载失败
    var pageFinishedCount: Int = 0 //页面加载完成的次数

    // Waits for a single chosen file; onActivityResult answers it with one Uri or null and then
    // clears it.
    private var uploadFile: ValueCallback<Uri>? = null

    // Set by onShowFileChooser and answered in onActivityResult with a one-element array, or with
    // null when the picker is cancelled.
    private var uploadFiles: ValueCallback<Array<Uri>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_x5_detial)
        initView()
    }

    // The settings, clients and bridge are all in place before loadUrl, so the first page already
    // sees them. The close button stays hidden unless the intent asks for it.
    open fun initView() {
        syncCookie()
        webGetSetting()
        val client = WebClient()
        webView.setWebViewClient(client)//设置WebView视图显示
        webView.setWebChromeClient(ChromeClient())//网页进度条和特效类等
        webView.isDrawingCacheEnabled = true//设置缓存启用(为了分享之类的操作)

        val clBack = findViewById<AppCompatImageView>(R.id.iv_close)
        clBack.visibility =
            if (intent.getBooleanExtra(SHOW_BACK_BUTTON, false)) View.VISIBLE else View.GONE
        clBack.setOnClickListener { finish() }
        webView.loadUrl(intent.getStringExtra(RESOURCE)!!)//加载本地网页或者网址
        dialog = ProgressDialog(this)
        dialog!!.setMessage("正在加载...")
        dialog!!.show()
        webView.addJavascriptInterface(jsCall, "android")
    }

    open fun setBundle(bundle: Bundle, webView: X5WebView) {
        //按需Coding
    }

    open fun syncCookie() {
        //按需Coding
    }


    private fun webGetSetting() {
        val mWebSettings = webView.getSettings()

        mWebSettings.setJavaScriptEnabled(true)//启用支持JavaScript

        mWebSettings.setBuiltInZoomControls(false)
        mWebSettings.setSupportZoom(true)
        mWebSettings.setSupportMultipleWindows(true)
        mWebSettings.setPluginsEnabled(true)
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        mWebSettings.setAllowFileAccess(true)
        mWebSettings.setLoadWithOverviewMode(true)
        mWebSettings.setUseWideViewPort(true)
        mWebSettings.setSupportMultipleWindows(true)
        mWebSettings.setDefaultTextEncodingName("UTF-8")

        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        mWebSettings.setBlockNetworkImage(false)

        mWebSettings.setDomStorageEnabled(true)
        mWebSettings.setDatabaseEnabled(true)
        mWebSettings.setAppCacheEnabled(true)
        webView.requestFocus()
        mWebSettings.setAllowFileAccessFromFileURLs(false)
        mWebSettings.setAllowFileAccess(true)
        mWebSettings.setAllowUniversalAccessFromFileURLs(false)
        mWebSettings.setAllowContentAccess(true)
        mWebSettings.setUseWideViewPort(true)
        mWebSettings.setLoadWithOverviewMode(true)
        mWebSettings.setAllowContentAccess(true)

        mWebSettings.setDomStorageEnabled(true)

    }

    // Opens a generic picker for any openable content; request code 0 is the one onActivityResult
    // answers.
    private fun openFileChooseProcess() {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.setType("*/*")
        startActivityForResult(
            Intent.createChooser(i, "test"),
            0
        )
    }

    /**
     * 从相册选择图片
     */
    fun doPickPhotoFromGallery() {
        // Opens a picker limited to images in external storage, using the same request code 0, so
        // the result takes the same upload path.
        startActivityForResult(
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            ), 0
        )
    }


    // Only RESULT_OK with request code 0 delivers a file: data.data goes to uploadFile, and
    // uploadFiles receives it wrapped in a one-element array. RESULT_CANCELED answers both
    // callbacks with null whatever the request code is. Each callback is cleared once answered so
    // a later result cannot reach it again. Any other result code leaves both pending.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                if (requestCode == 0) {
                    if (uploadFile != null) {

                        val result =
                            if (data == null || resultCode != Activity.RESULT_OK) null else data.data
                        uploadFile?.onReceiveValue(result)
                        uploadFile = null
                    }

                    if (uploadFiles != null) {
                        val result =
                            if (data == null || resultCode != Activity.RESULT_OK) null else data.data

                        // arrayOf(result) is typed Array<Uri?> because the Intent may carry no
                        // Uri; the unchecked cast passes it on as Array<Uri>.
                        @Suppress("UNCHECKED_CAST")
                        uploadFiles?.onReceiveValue(arrayOf(result) as Array<Uri>)
                        uploadFiles = null
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                if (uploadFile != null) {
                    uploadFile?.onReceiveValue(null)
                    uploadFile = null
                }

                if (uploadFiles != null) {
                    uploadFiles?.onReceiveValue(null)
                    uploadFiles = null
                }
            }
        }
    }

    inner class ChromeClient : WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            Log.e(TAG, "onReceivedTitle: ")
        }

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            jsPromptResult: JsPromptResult?
        ): Boolean {
            Log.e(TAG, "onJsPrompt: ")
            return super.onJsPrompt(view, url, message, defaultValue, jsPromptResult)
        }

        override fun onJsAlert(view: WebView?, url: String?, message: String?, jsResult: JsResult?): Boolean {
            Log.e(TAG, "onJsAlert: ")
            // The alert is confirmed at once, so page script continues without waiting for the
            // user. While the activity is finishing, the alert is cancelled instead and true is
            // returned so that no dialog appears.
            if (!this@WebX5DetailActivity.isFinishing)
                jsResult?.confirm()
            else
                jsResult?.cancel()
            return if (!this@WebX5DetailActivity.isFinishing)
                super.onJsAlert(view, url, message, jsResult)
            else true
        }

        /**
         * Shows a non-cancelable dialog whose buttons confirm or cancel the page's confirm(). It
         * returns true so the web view shows no dialog of its own. While the activity is
         * finishing, it returns false and leaves default handling.
         */
        override fun onJsConfirm(view: WebView?, url: String?, message: String?, jsResult: JsResult?): Boolean {
            Log.e(TAG, "onJsConfirm: ")
            if (!this@WebX5DetailActivity.isFinishing)
                AlertDialog.Builder(this@WebX5DetailActivity).setMessage(message).setCancelable(false)
                    .setPositiveButton("确定") { _, _ -> jsResult?.confirm() }
                    .setNegativeButton("取消") { _, _ -> jsResult?.cancel() }.show()
            else
                return false
            return true
        }

        /**
         * The bar follows each progress report and hides at 100; onPageStarted shows it again for
         * the next page.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {

            findViewById<ProgressBarDetermininate>(R.id.progressDeterminate).progress =
                newProgress//设置进度

            if (newProgress == 100) //判断加载完成
                findViewById<ProgressBarDetermininate>(R.id.progressDeterminate).visibility =
                    View.GONE
            super.onProgressChanged(view, newProgress)
        }

        /**
         * Below Lollipop, or when the request is null, nothing is answered. Otherwise the user's
         * choice either grants every resource the page asked for or denies them all.
         */
        override fun onPermissionRequest(permissionRequest: PermissionRequest?) {
            Log.e(TAG, "onPermissionRequest: ")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP&&permissionRequest!=null)
            {
                // 用户允许后才将Request的权限授权给当前的webview使用
                askMediaPermission(this@WebX5DetailActivity, permissionRequest.origin?.toString()) { allow ->
                    if (allow) permissionRequest.grant(permissionRequest.resources) else permissionRequest.deny()
                }
            }
        }

        override fun onShowFileChooser(
            webView: WebView?,
            valueCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            Log.i("test", "openFileChooser 4:$valueCallback")
            Log.i("test", "openFileChooser 4:fileChooserParams:$fileChooserParams")
            uploadFiles = valueCallback
            val stringBuffer = StringBuffer()
            if (fileChooserParams != null) {
                val acceptTypes = fileChooserParams.acceptTypes
                if (acceptTypes != null) {
                    for (ato in acceptTypes) {
                        stringBuffer.append(ato)
                    }
                }
            }
            if (stringBuffer.length==0) {//没有指定类型时打开文件选择器
                openFileChooseProcess()
            } else {
                doPickPhotoFromGallery()
            }
            return true
        }

        override fun onShowCustomView(
            view: View?,
            requestedOrientation: Int,
            callback: IX5WebChromeClient.CustomViewCallback?
        ) {
            super.onShowCustomView(view, requestedOrientation, callback)
            Log.e(TAG, "onShowCustomView: ")
        }

        override fun onShowCustomView(
            view: View?,
            callback: IX5WebChromeClient.CustomViewCallback?
        ) {
            super.onShowCustomView(view, callback)
            Log.e(TAG, "onShowCustomView: ")
            Log.e("onShowCustomView","onShowCustomView: 啦啦啦啦案例案例拉拉了啦啦啦啦案例案例拉拉了啦啦啦啦案例案例拉拉了")
        }

        /**
         * The launcher icon, drawn as a bitmap, is the poster shown before a video plays.
         */
        override fun getDefaultVideoPoster(): Bitmap? {

            return resources.getDrawable(R.mipmap.ic_launcher).toBitmap()
        }
    }

    inner class WebClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, bitmap: Bitmap?) {
            super.onPageStarted(view, url, bitmap)
            findViewById<ProgressBarDetermininate>(R.id.progressDeterminate).visibility =
                View.VISIBLE//设置进度条和标题
            isError = false
        }

        /**
         * Each requested URL is loaded into this same web view, and true tells the engine not to
         * load it itself.
         */
        override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {//当网页加载时
            webView?.loadUrl(url)//加载网页
            System.out.println(url)
            return true
        }

        /**
         * Image loading is switched back on if it was off. After the increment the count is at
         * least 1, so the first finished page dismisses the loading dialog. Subclasses then
         * receive onWebPageFinished with the activity's own web view, not the view parameter.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (!webView.settings.getLoadsImagesAutomatically()) {
                webView.settings.setLoadsImagesAutomatically(true)
            }

            pageFinishedCount++
            if (pageFinishedCount >= 1 && dialog != null)
                if (dialog!!.isShowing)
                    dialog!!.dismiss()
            onWebPageFinished(webView, url)
        }

        /**
         * Any certificate error cancels the request instead of proceeding.
         */
        override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
            sslErrorHandler?.cancel()
        }

        override fun onReceivedError(
            webView: WebView?,
            webResourceRequest: WebResourceRequest?,
            webResourceError: WebResourceError?
        ) {
            super.onReceivedError(webView, webResourceRequest, webResourceError)
            // Only a lost connection, reported with exactly this description, marks the load as
            // failed; other errors leave isError unchanged.
            if (webResourceError?.description == "net::ERR_INTERNET_DISCONNECTED") {
                isError = true
            }

        }


        override fun onReceivedHttpError(
            webView: WebView?,
            webResourceRequest: WebResourceRequest?,
            webResourceResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse)
        }

        override fun onReceivedError(
            webView: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(webView, errorCode, description, failingUrl)
        }


    }

    open fun onWebPageFinished(webView: X5WebView, url: String?) {
        //按需Coding
    }

    // A dialog still showing when the activity is destroyed would leak its window, so it is
    // dismissed and dropped here.
    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null)
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
                dialog = null
            }
    }

    // When there is no history left, the activity is not finished: the home screen is brought to
    // the front and this activity keeps running behind it.
    override fun onBackPressed() {//重写返回键,监听网页回退
        if (webView.canGoBack()) {//当可以返回时
            webView.goBack()//网页回退
        } else {
            val launcherIntent = Intent()
            launcherIntent.action = Intent.ACTION_MAIN
            launcherIntent.addCategory(Intent.CATEGORY_HOME)
            startActivity(launcherIntent)
        }
    }

    open fun shareTip(): String {
        //按需Coding
        return ""
    }


    // res is inserted as raw script text, so callers pass a JavaScript literal; for example,
    // callJs("onShare", "\"ok\"") runs onShare("ok"). Before API 18 the javascript: URL goes
    // through loadUrl. Later versions use evaluateJavascript and discard the returned value.
    open fun callJs(jsMethod: String, res: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.loadUrl("javascript:$jsMethod($res)")
        } else {
            webView.evaluateJavascript("javascript:$jsMethod($res)", ValueCallback {

            })

        }
    }

    open fun callJsMethod(webView: X5WebView, jsMethod: String) {
        //按需Coding
    }

}
