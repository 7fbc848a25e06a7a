/*
 * Shares a web page link to WeChat through one lazily created helper. APP_ID must be set, then
 * setContext run, to create and register the API object. doShare loads a 120x120 thumbnail with
 * Glide and then sends, with the image, or without it if loading fails. Before setContext, api is
 * null, isUseAble returns false and sends do nothing.
 */
package com.pribenix.base.wxhelper

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Shares a web page to WeChat: type 0 to a friend, 1 to the moments. APP_ID is set before
 * setContext registers the app.
 */
class WeiXinAPIHelper private constructor() {
    private var api: IWXAPI? = null

    fun setContext(context: Context) {
        // The API object is built on the application context and registered with the same APP_ID.
        api = WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true).apply {
            registerApp(APP_ID)
        }
    }

    fun isUseAble(): Boolean = api?.isWXAppInstalled == true

    fun doShare(activity: Activity, imgUrl: String, url: String, title: String, content: String, type: Int) {
        // The request is sent only after the image load ends, so sharing is asynchronous and the
        // caller gets no result back.
        Glide.with(activity).asBitmap().load(imgUrl).into(object : CustomTarget<Bitmap>(120, 120) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                send(resource, url, title, content, type)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                send(null, url, title, content, type)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    private fun send(thumb: Bitmap?, url: String, title: String, content: String, type: Int) {
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = content
        thumb?.let { message.setThumbImage(it) }
        val req = SendMessageToWX.Req()
        // The timestamp suffix gives each request its own transaction id.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        // Only type 1 goes to the timeline; any other value, not just 0, goes to a chat.
        req.scene = if (type == 1) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        api?.sendReq(req)
    }

    companion object {
        /**
         * Read by setContext, so it must be assigned before that call.
         */
        var APP_ID = ""
        private val helper by lazy { WeiXinAPIHelper() }

        fun getInstance() = helper
    }
}
