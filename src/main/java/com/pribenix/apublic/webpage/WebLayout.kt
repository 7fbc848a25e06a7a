/*
 * Builds one WebView and a FrameLayout that it fills, for AgentWeb's IWebLayout; both getters
 * return these same two instances every time.
 */
package com.pribenix.apublic.webpage

import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import com.just.agentweb.IWebLayout

class WebLayout(activity: Activity) : IWebLayout<WebView, ViewGroup> {

    private val mWebView = WebView(activity)
    private val mLayout = FrameLayout(activity).apply {
        addView(mWebView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun getLayout(): ViewGroup = mLayout

    override fun getWebView(): WebView = mWebView
}
