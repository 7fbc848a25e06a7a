// Small replacement, written from BaseActivity's calls, for the Tencent VOD upload client (not served here):
// uploads the file (multipart, okhttp, on a thread) to the school's file server and reports the URL it
// returns, or a non-zero retCode, to the listener on the main thread.
package com.pribenix.base.videoupload

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.pribenix.base.api.UrlResponse
import com.pribenix.base.network.serverUrl
import com.pribenix.base.utils.UserCache
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.File
import java.net.URLConnection

class TXUGCPublish(context: Context, customKey: String) {
    private val handler = Handler(Looper.getMainLooper())
    private var videoListener: TXUGCPublishTypeDef.ITXVideoPublishListener? = null
    private var mediaListener: TXUGCPublishTypeDef.ITXMediaPublishListener? = null

    fun setListener(listener: TXUGCPublishTypeDef.ITXVideoPublishListener) {
        videoListener = listener
    }

    fun setListener(listener: TXUGCPublishTypeDef.ITXMediaPublishListener) {
        mediaListener = listener
    }

    fun publishVideo(param: TXUGCPublishTypeDef.TXPublishParam) {
        val listener = videoListener
        upload(param.videoPath, param.signature,
            { sent, total -> listener?.onPublishProgress(sent, total) },
            { code, msg, url ->
                listener?.onPublishComplete(TXUGCPublishTypeDef.TXPublishResult().apply {
                    retCode = code
                    descMsg = msg
                    videoURL = url
                })
            })
    }

    fun publishMedia(param: TXUGCPublishTypeDef.TXMediaPublishParam) {
        val listener = mediaListener
        upload(param.mediaPath, param.signature,
            { sent, total -> listener?.onMediaPublishProgress(sent, total) },
            { code, msg, url ->
                listener?.onMediaPublishComplete(TXUGCPublishTypeDef.TXMediaPublishResult().apply {
                    retCode = code
                    descMsg = msg
                    mediaURL = url
                })
            })
    }

    private fun upload(
        path: String?, signature: String?,
        progress: (Long, Long) -> Unit,
        complete: (Int, String, String?) -> Unit
    ) {
        Thread {
            try {
                val file = File(path ?: "")
                val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse(type), file))
                    .addFormDataPart("user_id", UserCache.getUserId())
                    .addFormDataPart("token", UserCache.getToken())
                    .addFormDataPart("signature", signature ?: "")
                    .build()
                val total = file.length()
                // Progress reaches the listener only twice here: 0 of total before sending, and
                // total of total after a successful response. On failure it gets no final
                // progress. The Tencent client reports progress repeatedly while the bytes are
                // sent.
                handler.post { progress(0, total) }
                val request = Request.Builder().url(UPLOAD_URL).post(body).build()
                val text = OkHttpClient().newCall(request).execute().use { it.body()?.string() ?: "" }
                val response = Gson().fromJson(text, UrlResponse::class.java)
                handler.post {
                    if (response?.code == "0" && !response.data.isNullOrEmpty()) {
                        progress(total, total)
                        complete(0, "", response.data)
                    } else {
                        complete(ERR_UPLOAD, response?.msg ?: "", null)
                    }
                }
            } catch (e: Exception) {
                handler.post { complete(ERR_UPLOAD, e.toString(), null) }
            }
        }.start()
    }

    companion object {
        private const val ERR_UPLOAD = 1001
        private val UPLOAD_URL get() = serverUrl("https://wx.upload.example:8098/firman/") + "cosFile/upload"
    }
}
