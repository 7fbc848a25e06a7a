// Small replacement, written from its callers, for the AgentWeb library (not served here):
// the chrome client (title, progress) the screen hands to AgentWeb.
package com.just.agentweb

open class WebChromeClient : android.webkit.WebChromeClient()
