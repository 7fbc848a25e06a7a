/*
 * Starts WebViewActivity with a CMSBean extra under "cms" that uses the url and the title both as
 * content fields and as share fields.
 */
package com.pribenix.apublic.webpage

import android.content.Context
import android.content.Intent
import com.pribenix.base.bean.CMSBean

object WebPage {

    fun launchUrl(context: Context, url: String, canShare: Boolean, showTitle: Boolean, title: String) {
        context.startActivity(Intent(context, WebViewActivity::class.java).apply {
            putExtra("cms", CMSBean(cms_url = url, cms_title = title, share_url = url, share_title = title))
        })
    }
}
