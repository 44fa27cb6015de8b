/*
 * Callback interface that hands one String tag to its implementer.
 */
package com.pelneto.andorid.taoke1.x5webview;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);

}
