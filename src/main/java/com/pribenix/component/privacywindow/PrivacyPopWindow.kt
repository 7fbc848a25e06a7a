/*
 * Shows a privacy dialog with a title and a web page; only the agree and reject buttons close it,
 * each dismissing first and then telling the listener.
 */
package com.pribenix.component.privacywindow

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.pribenix.component.R

object PrivacyPopWindow {
    fun show(context: Context, title: String, url: String, listener: PrivacyListener) {
        Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.pop_privacy)
            // Neither back nor outside touches close it, so closing always goes through one of the
            // two buttons.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            findViewById<TextView>(R.id.tvPrivacyTitle).text = title
            findViewById<WebView>(R.id.webPrivacy).run {
                // A plain WebViewClient keeps link navigation inside the WebView instead of
                // handing it to a browser.
                webViewClient = WebViewClient()
                loadUrl(url)
            }
            findViewById<TextView>(R.id.tvPrivacyAgree).setOnClickListener {
                dismiss()
                listener.onAgreed()
            }
            findViewById<TextView>(R.id.tvPrivacyReject).setOnClickListener {
                dismiss()
                listener.onReject()
            }
            show()
        }
    }
}
