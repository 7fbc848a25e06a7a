// Small replacement, written from WebViewActivity's calls, for the AgentWeb library (not served here):
// a thin layer on android.webkit.WebView inside the given parent, with a progress bar, an error page
// for the main frame, and back through the page history.
package com.just.agentweb

import android.annotation.SuppressLint
import android.app.Activity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Only JavaScript and DOM storage are switched on in this stub's WebView settings, while AgentWeb
 * applies a larger set of its own default settings. The security type passed to the builder is
 * ignored here.
 */
class AgentWeb private constructor(builder: Builder) {
    val webView: WebView = builder.webLayout?.getWebView() ?: WebView(builder.activity)
    private val mIndicator: ProgressBar?
    private val mErrorView: View?
    val webLifeCycle = WebLifeCycle()

    enum class SecurityType { STRICT_CHECK }

    init {
        val activity = builder.activity
        val frame = FrameLayout(activity)
        frame.addView(builder.webLayout?.getLayout() ?: webView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        mErrorView = if (builder.errorLayout != 0) {
            LayoutInflater.from(activity).inflate(builder.errorLayout, frame, false).apply {
                visibility = View.GONE
                val reload = if (builder.errorClickId == View.NO_ID) this else findViewById(builder.errorClickId)
                reload.setOnClickListener { webView.reload() }
                frame.addView(this)
            }
        } else null
        mIndicator = if (builder.useIndicator) {
            ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
                max = 100
                visibility = View.GONE
                frame.addView(this, FrameLayout.LayoutParams(MATCH_PARENT, (3 * activity.resources.displayMetrics.density).toInt()))
            }
        } else null
        builder.parent!!.addView(frame, builder.layoutParams)
        setUp(builder)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setUp(builder: Builder) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        val client = builder.webViewClient
        webView.webViewClient = object : android.webkit.WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val scheme = request.url.scheme
                if (scheme != "http" && scheme != "https") {
                    return builder.interceptUnknownUrl || builder.openOtherPageWays == DefaultWebClient.OpenOtherPageWays.DISALLOW
                }
                return client?.shouldOverrideUrlLoading(view, request) ?: false
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: android.graphics.Bitmap?) {
                mErrorView?.visibility = View.GONE
                client?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                client?.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) {
                    mErrorView?.visibility = View.VISIBLE
                }
                client?.onReceivedError(view, request, error)
            }
        }
        val chrome = builder.webChromeClient
        webView.webChromeClient = object : android.webkit.WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                mIndicator?.progress = newProgress
                mIndicator?.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                chrome?.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                chrome?.onReceivedTitle(view, title)
            }
        }
    }

    fun ready(): AgentWeb = this

    fun go(url: String?): AgentWeb {
        if (!url.isNullOrEmpty()) webView.loadUrl(url)
        return this
    }

    /**
     * 返回键先回退网页历史
     */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    inner class WebLifeCycle {
        /**
         * Pausing here affects only this WebView. AgentWeb's own life cycle also pauses the
         * WebView timers on pause and resumes them on resume, and this stub does neither.
         */
        fun onPause() = webView.onPause()

        fun onResume() = webView.onResume()

        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    class Builder(val activity: Activity) {
        internal var parent: ViewGroup? = null
        internal var layoutParams: ViewGroup.LayoutParams? = null
        internal var useIndicator = false
        internal var webChromeClient: WebChromeClient? = null
        internal var webViewClient: WebViewClient? = null
        internal var errorLayout = 0
        internal var errorClickId = View.NO_ID
        internal var webLayout: IWebLayout<*, *>? = null
        internal var openOtherPageWays: DefaultWebClient.OpenOtherPageWays? = null
        internal var interceptUnknownUrl = false

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        fun useDefaultIndicator() = apply { useIndicator = true }

        fun setWebChromeClient(client: WebChromeClient) = apply { webChromeClient = client }

        fun setWebViewClient(client: WebViewClient) = apply { webViewClient = client }

        fun setMainFrameErrorView(layoutRes: Int, clickViewId: Int) = apply {
            errorLayout = layoutRes
            errorClickId = clickViewId
        }

        fun setSecurityType(type: SecurityType) = this

        fun setWebLayout(layout: IWebLayout<*, *>) = apply { webLayout = layout }

        fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays) = apply { openOtherPageWays = ways }

        fun interceptUnkownUrl() = apply { interceptUnknownUrl = true }

        fun createAgentWeb() = AgentWeb(this)
    }

    companion object {
        fun with(activity: Activity) = Builder(activity)
    }
}
