// Small replacement, written from its callers, for the AgentWeb library (not served here):
// the page client the screen hands to AgentWeb.
package com.just.agentweb

open class WebViewClient : android.webkit.WebViewClient()
