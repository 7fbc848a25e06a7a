/*
 * Shows a CMS item's page in an AgentWeb-hosted WebView and offers a share popup for it. init
 * reads the CMSBean from the launching intent, wires the title bar, builds the AgentWeb inside the
 * container layout and loads cms_url. The chrome client copies each received page title into the
 * bar. The share button opens a bottom popup whose two entries call doWXShare with type 0 or 1,
 * and the window stays dimmed until the popup closes. The key and lifecycle overrides forward to
 * mAgentWeb, so they depend on init having assigned it.
 */
package com.pribenix.apublic.webpage

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.CMSBean
import com.pribenix.base.wxhelper.WeiXinAPIHelper

class WebViewActivity : BaseActivity(R.layout.activity_webview){

    /**
     * Assigned only in init; onKeyDown, onPause, onResume and onDestroy dereference it with !!, so
     * they throw if it is still null.
     */
    protected var mAgentWeb: AgentWeb? = null
    private var mLinearLayout: LinearLayout? = null
    private var mAlertDialog: AlertDialog? = null
    private val mWebViewClient = object : WebViewClient() {}
    private val mWebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(
            view: WebView,
            title: String
        ) {
            super.onReceivedTitle(view, title)
            // Runs on every title callback, so the bar text follows navigation within the WebView.
            findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).text = title
        }
    }
    private var cmsBean: CMSBean? = null
    private var mPopShare: PopupWindow? = null

    override fun init() {
        // An unsafe cast, so a missing or non-CMSBean "cms" extra throws here instead of leaving
        // cmsBean null.
        cmsBean = intent.getSerializableExtra("cms") as CMSBean

        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgShare).visibility = View.VISIBLE
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgShare).setOnClickListener {
            popShareWindow(findViewById<LinearLayout>(R.id.container),
                cmsBean!!.appid,
                cmsBean!!.share_url,
                cmsBean!!.share_title,
                cmsBean!!.share_content,
                cmsBean!!.share_img_url)
        }

        mLinearLayout = findViewById<LinearLayout>(R.id.container)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val start = System.currentTimeMillis()

        // The WebView fills the container, a failed main-frame load shows the error layout,
        // opening other apps is disallowed and unknown URL schemes are intercepted; go starts
        // loading cms_url.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(mLinearLayout!!, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .setWebChromeClient(mWebChromeClient)
            .setWebViewClient(mWebViewClient)
            .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setWebLayout(WebLayout(this))
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
            .interceptUnkownUrl()
            .createAgentWeb()
            .ready()
            .go(cmsBean?.cms_url )

        // The elapsed time covers building the AgentWeb and calling go.
        val end = System.currentTimeMillis()
        Log.i("Info", "init used time:" + (end - start))
    }

    private fun popShareWindow(
        parent: View,
        appid: String,
        shareUrl: String,
        shareTitle: String,
        shareContent: String,
        shareImgUrl: String
    ) {
        val inflater = LayoutInflater.from(this)
        val pop = inflater.inflate(R.layout.layout_pop_share, null)
        // A new PopupWindow is built on each share click and replaces the previous reference in
        // mPopShare.
        mPopShare = PopupWindow(pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        val shareFriends = pop.findViewById<TextView>(R.id.tv_share_wx_friend)
        val shareGroups = pop.findViewById<TextView>(R.id.tv_share_wx_group)
        shareFriends.setOnClickListener {
            // Type 0 for the friend entry, 1 for the group entry; both dismiss the popup after the
            // share call.
            doWXShare(appid, 0, shareUrl, shareTitle, shareContent, shareImgUrl)
            mPopShare?.dismiss()
        }
        shareGroups.setOnClickListener {
            doWXShare(appid, 1, shareUrl, shareTitle, shareContent, shareImgUrl)
            mPopShare?.dismiss()
        }

        if(mPopShare!=null)
            mPopShare!!.setAnimationStyle(R.style.PopupWindow_Animation_Bottom)
        if(mPopShare!=null)
            mPopShare!!.isTouchable = true
        if(mPopShare!=null)
            mPopShare!!.isOutsideTouchable = false
        if(mPopShare!=null)
            mPopShare!!.isFocusable = true
        if(mPopShare!=null)
        mPopShare!!.setBackgroundDrawable(BitmapDrawable())

        val popShare = mPopShare
        if(popShare!=null)
            // Whichever way the popup closes, alpha goes back to 1.0, undoing the 0.4 dim applied
            // below.
            popShare.setOnDismissListener {
                // restore the window brightness once the popup closes
                val lp = window.attributes
                lp.alpha = 1.0f
                window.attributes = lp
                popShare.dismiss()
            }

        // dim the activity behind the share popup
        val lp = window.attributes
        // Alpha 0.4 dims the whole activity window behind the popup until the dismiss listener
        // resets it.
        lp.alpha = 0.4f
        window.attributes = lp

        if(mPopShare!=null)
            // Anchored to the bottom centre of parent with zero offsets.
            mPopShare!!.showAtLocation(parent, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        if(mPopShare!=null)
            mPopShare!!.update()
    }

    private fun doWXShare(
        appId: String,
        type: Int,
        url: String,
        title: String,
        content: String,
        imgUrl: String
    ) {
        val wxApi = WeiXinAPIHelper.getInstance()
        // APP_ID is a static on the helper, set from this bean before the share and left set for
        // any later caller.
        WeiXinAPIHelper.APP_ID = appId
        wxApi.setContext(this)
        // When isUseAble returns false nothing is shared, and the click only dismisses the popup.
        if (wxApi.isUseAble()) {
            wxApi.doShare(this, imgUrl, url, title, content, type)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb gets the key event first, so only keys it does not handle reach the activity.
        return if (mAgentWeb!!.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // Pause and resume are forwarded to the WebView's lifecycle alongside the activity's own.
        mAgentWeb!!.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb!!.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i("Info", "onResult:" + requestCode + " onResult:" + resultCode)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is torn down after super.onDestroy has run.
        mAgentWeb!!.webLifeCycle.onDestroy()
    }
}
