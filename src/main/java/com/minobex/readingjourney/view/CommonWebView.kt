/*
 * Extends the X5 WebView, enabling JavaScript and DOM storage and forwarding page events to one
 * optional listener. Its WebViewClient reports start, finish and errors; its WebChromeClient
 * reports progress and title. loadFailed is reset at each page start and set on error, so a finish
 * becomes a success only when no error arrived in between.
 */
package com.minobex.readingjourney.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * The app's web view: Tencent X5, which runs on the system WebView while no X5 core is installed.
 * JavaScript is on; the page's start, progress, title, end or error go to one callback.
 */
class CommonWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    interface OnPageLoadCallBack {
        fun onPageLoadStart(url: String?)
        fun onPageLoadSuccess(url: String?)
        fun onPageProgress(progress: Int?)
        fun onPageLoadError(errorMsg: String?)
        fun onReceiveTitle(title: String?)
    }

    /**
     * Null until setOnPageLoadCallBack is called; events before that are dropped.
     */
    private var callBack: OnPageLoadCallBack? = null

    // The web view ends a failed page too, so its end is no success then.
    private var loadFailed = false

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                loadFailed = false
                callBack?.onPageLoadStart(url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!loadFailed) callBack?.onPageLoadSuccess(url)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                loadFailed = true
                callBack?.onPageLoadError(description)
            }
        }
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, progress: Int) {
                callBack?.onPageProgress(progress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                callBack?.onReceiveTitle(title)
            }
        }
    }

    /**
     * Replaces any earlier listener, since only one receives events.
     */
    fun setOnPageLoadCallBack(callBack: OnPageLoadCallBack) {
        this.callBack = callBack
    }
}
