// Small replacement, written from its callers, for the AgentWeb library (not served here):
// the layout that holds the page's WebView.
package com.just.agentweb

import android.view.ViewGroup
import android.webkit.WebView

interface IWebLayout<T : WebView, V : ViewGroup> {
    fun getLayout(): V

    fun getWebView(): T?
}
