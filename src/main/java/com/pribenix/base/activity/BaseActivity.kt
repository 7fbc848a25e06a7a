/*
 * Base activity that prepares Hawk storage, sets the layout and hands control to the subclass
 * through init; it also records video with the system camera and uploads files through one shared
 * TXUGCPublish. recordVideo asks for camera and audio permission, creates an output Uri, keeps it
 * in outputUri and the callback in videoBack, then launches the capture with request code 909.
 * onActivityResult checks for that code, calls dismiss, and on RESULT_OK resolves the output path
 * on an IO thread, wraps it in LocalMedia and returns realPath through imageBack. beginUpload
 * reports through its own VideoBack, and only when the publish result code is 0.
 */
package com.pribenix.base.activity

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.thread.PictureThreadUtils
import com.luck.picture.lib.tools.ToastUtils
import com.luck.picture.lib.tools.ValueOf
import com.orhanobut.hawk.Hawk
import com.tbruyelle.rxpermissions2.RxPermissions
import com.luck.picture.lib.tools.DateUtils
import com.pribenix.base.record.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import com.pribenix.base.videoupload.TXUGCPublish
import com.pribenix.base.videoupload.TXUGCPublishTypeDef
import java.io.File

/**
 * layoutResID is passed to setContentView in onCreate, so every subclass names its layout in its
 * constructor call.
 */
abstract class BaseActivity(private val layoutResID: Int) : AppCompatActivity() {
    /**
     * Created on the first upload and reused afterwards; each upload call sets a new listener on
     * it before publishing.
     */
    private var mVideoPublish:TXUGCPublish?=null
    /**
     * Set by recordVideo only after permission is granted, and read when the capture result
     * arrives; it keeps the last listener given.
     */
    private var videoBack: VideoBack?=null
    // The capture's output URI, for a camera app that returns no data or no EXTRA_OUTPUT
    private var outputUri: Uri? = null


    /**
     * imageBack receives a video URL from beginUpload or a local path or content string from a
     * capture; dismiss is called whenever a capture with code 909 returns, whatever its result.
     */
    interface VideoBack{
        fun imageBack(imgUrl: String)

        fun dismiss()
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hawk is built once and before init, so subclasses and the upload methods can read from
        // it.
        if (!Hawk.isBuilt()) Hawk.init(this).build()
        // Runs before setContentView, so views from layoutResID do not exist yet at this point.
        initTitleBar()
        setContentView(layoutResID)
        init()
    }

    abstract fun init()

    protected open fun initTitleBar() {}


    fun beginUpload(mVideoPath: String,videoBack:VideoBack) {

        if (mVideoPublish == null) {
            mVideoPublish = TXUGCPublish(applicationContext, "independence_android")
        }
        mVideoPublish!!.setListener(object : TXUGCPublishTypeDef.ITXVideoPublishListener{
            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
                Log.e("time1652463895216",uploadBytes.toString()+"%"+totalBytes)
            }

            override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult) {

                // A retCode other than 0 produces no callback at all.
                if (0 == result.retCode) {
                    videoBack.imageBack(result.videoURL)
                }
            }
        })
        val param: TXUGCPublishTypeDef.TXPublishParam = TXUGCPublishTypeDef.TXPublishParam()
        // The upload signature is read from Hawk under "hawk_signature"; it must be stored there
        // before calling.
        param.signature = Hawk.get("hawk_signature")
        param.videoPath = mVideoPath
        mVideoPublish!!.publishVideo(param)
    }

    /**
     * The upload result is only logged; no caller is notified.
     */
    fun imgUpload(image: String) {
        if (mVideoPublish == null) {
            mVideoPublish = TXUGCPublish(applicationContext, "independence_android")
        }
        mVideoPublish!!.setListener(object : TXUGCPublishTypeDef.ITXMediaPublishListener {
            override fun onMediaPublishProgress(uploadBytes: Long, totalBytes: Long) {

            }

            override fun onMediaPublishComplete(result: TXUGCPublishTypeDef.TXMediaPublishResult) {
                if (0 == result.retCode) {
                    Log.w("imgIuuuuUrl","result.mediaURL"+result.mediaURL)
                }
            }
        })
        val param: TXUGCPublishTypeDef.TXMediaPublishParam = TXUGCPublishTypeDef.TXMediaPublishParam()
        param.signature = Hawk.get("hawk_signature")
        param.mediaPath = image
        mVideoPublish!!.publishMedia(param)
    }
    fun recordVideo(listener: VideoBack) {
           // Must equal the 909 checked in onActivityResult.
           val REQUEST_VIDEO_CAPTURE = 909
           val rxPermission = RxPermissions(this)
           rxPermission
               .request(
                   Manifest.permission.CAMERA,
                   Manifest.permission.RECORD_AUDIO
               )
               .subscribe { grant ->
                   if (grant) {

                       // The listener is stored only on grant; a refusal leaves the previous one
                       // in place.
                       videoBack=listener

                       val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                       val uri: Uri?
                       if (takeVideoIntent.resolveActivity(packageManager) != null) {
                           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                               // Android 10+: the output goes through a MediaStore entry
                               val resultUri = arrayOf<Uri?>(null)
                               val type = "video/mp4"
                               val dirType = Environment.DIRECTORY_MOVIES
                               val outFileName: String?
                               val cameraFileName = ""
                               val state = Environment.getExternalStorageState()
                               val time = ValueOf.toString(System.currentTimeMillis())
                               val contentValues = ContentValues(3)

                               // With cameraFileName empty, the display name always comes from
                               // DateUtils.getCreateFileName("VID_"); the other branches only
                               // apply to a non-empty name.
                               if (TextUtils.isEmpty(cameraFileName)) outFileName =
                                   DateUtils.getCreateFileName("VID_")
                               else {
                                   if (cameraFileName.lastIndexOf(".") == -1) outFileName =
                                       DateUtils.getCreateFileName("VID_")
                                   else {
                                       val suffix = cameraFileName.substring(cameraFileName.lastIndexOf("."))
                                       outFileName = cameraFileName.replace(suffix.toRegex(), "")
                                   }
                               }
                               contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, outFileName)
                               contentValues.put(MediaStore.MediaColumns.MIME_TYPE, type)
                               contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, time)
                               contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, dirType)
                               // The MediaStore row goes to external storage when it is mounted,
                               // otherwise to internal; insert can return null.
                               if (state == Environment.MEDIA_MOUNTED) resultUri[0] =
                                   contentResolver.insert(
                                       MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                       contentValues
                                   ) else resultUri[0] = contentResolver.insert(
                                   MediaStore.Video.Media.INTERNAL_CONTENT_URI,
                                   contentValues
                               )
                               uri = resultUri[0]
                           } else {
                               // Below Android 10 a camera file with an .mp4 suffix is created and
                               // turned into a Uri.
                               val outCameraFile: File = PictureFileUtils.createCameraFile(this, 2, "", ".mp4", "")
                               uri = PictureFileUtils.parUri(this, outCameraFile)
                           }
                           Log.w("teacher123", "recordVideo: $uri")
                           // A null Uri means the capture is not started.
                           if (uri != null) {
                               outputUri = uri
                               takeVideoIntent.putExtra(
                                   MediaStore.EXTRA_OUTPUT, uri
                               )
                               takeVideoIntent.putExtra("android.intent.extra.quickCapture", true)
                               // A value of 1 asks the camera app for high quality.
                               takeVideoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)

                               startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE)
                           }
                       }
                   } else {
                       ToastUtils.s(this, "未同意摄像头权限,请在设置中设置")
                   }
               }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode== 909) {
            Log.w("teacher123", "onActivityResult0: "+resultCode+"   , "+data?.getDataString())
            // Called before resultCode is checked, so a cancelled capture also dismisses.
            videoBack?.dismiss()
            // Only RESULT_OK is handled; any other result ends with no imageBack call.
            when (resultCode) {
                RESULT_OK -> {
                    PictureThreadUtils.executeByIo(object : PictureThreadUtils.SimpleTask<LocalMedia?>() {
                        override fun doInBackground(): LocalMedia? {
                            // When no output path can be found, the empty string leads to building
                            // the media from the result intent's data string.
                            var path: String? = getOutputPath(data)
                            if (path == null) {
                                path = ""
                            }
                            Log.w("teacher123", "onActivityResult1: " + path+"   ")
                            return if (path.length > 0) {
                                buildLocalMedia(path)
                            } else buildLocalMedia(data?.getDataString())
                        }

                        override fun onSuccess(result: LocalMedia?) {
                            // The task cancels itself once its result is delivered.
                            PictureThreadUtils.cancel(this)
                            if (result != null) {
                                Log.w("teacher123", "onActivityResult2: " + result + ".realPath   ")

                                videoBack?.imageBack(result.realPath)




                            }
                        }
                    })
                }
            }
        }

    }

    protected open fun getOutputPath(data: Intent?): String? {
        // Prefers EXTRA_OUTPUT from the returned intent and falls back to the Uri saved by
        // recordVideo, since the camera app may return neither.
        val mOutputUri: Uri? = data?.getParcelableExtra(MediaStore.EXTRA_OUTPUT) ?: outputUri
        if (mOutputUri != null) {
            return if (PictureMimeType.isContent(mOutputUri.toString())) mOutputUri.toString() else mOutputUri.path
        }
        return null
    }

    protected open fun buildLocalMedia(absolutePath: String?): LocalMedia {
        val media: LocalMedia = LocalMedia.generateLocalMedia(this, absolutePath)
        // On Android 10+ a plain file path is kept as sandboxPath; content strings and older
        // versions get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !PictureMimeType.isContent(absolutePath)) {
            media.sandboxPath = absolutePath
        } else {
            media.sandboxPath = null
        }
        return media
    }

}
