package com.pelneto.andorid.taoke1.x5webview

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

/**
 * The X5 page view of activity_web_x5_detial. The page's media permission requests reach
 * X5WebChromeClientExtension, which asks the user.
 */
class X5WebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    init {
        setWebChromeClientExtension(X5WebChromeClientExtension(context))
    }
}
