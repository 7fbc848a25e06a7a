// Plain stand-in for RecorderManager (device camera recording, not served here): asks for the camera
// permission, lets the system camera record a video (MediaStore.ACTION_VIDEO_CAPTURE), copies it into the
// app's cache and hands back its path and duration, or the failure.
package com.mingyuechunqiu.recordermanager.feature.record

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoRequestOption
import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoResultInfo
import com.mingyuechunqiu.recordermanager.data.exception.RecorderManagerException
import com.mingyuechunqiu.recordermanager.framework.RMRecordVideoResultCallback
import java.io.File

/**
 * Unlike RecorderManager, which records in its own screen, the look of the recording here depends
 * on the camera app that answers the intent. That app also decides whether the maxDuration limit
 * is kept.
 */
object RecorderManagerProvider {
    private val requester = RecordVideoRequester()

    fun getRecordVideoRequester() = requester

    class RecordVideoRequester {
        fun startRecordVideo(fragment: Fragment, option: RecordVideoRequestOption, callback: RMRecordVideoResultCallback) {
            val recorder = RecordFragment()
            recorder.option = option
            recorder.callback = callback
            fragment.childFragmentManager.beginTransaction().add(recorder, TAG).commitNow()
            recorder.start()
        }
    }

    class RecordFragment : Fragment() {
        var option = RecordVideoRequestOption()
        var callback: RMRecordVideoResultCallback? = null

        fun start() {
            if (requireContext().checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                capture()
            } else {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSION)
            }
        }

        private fun capture() {
            val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            if (option.maxDuration > 0) intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, option.maxDuration)
            if (intent.resolveActivity(requireContext().packageManager) == null) {
                finish(null, RecorderManagerException("没有可用的相机"))
            } else {
                startActivityForResult(intent, REQUEST_VIDEO)
            }
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_PERMISSION) return
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                capture()
            } else {
                finish(null, RecorderManagerException("未同意摄像头权限"))
            }
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_VIDEO) return
            val uri = data?.data
            if (resultCode != Activity.RESULT_OK || uri == null) {
                finish(null, RecorderManagerException("录制已取消"))
                return
            }
            val context = requireContext().applicationContext
            val handler = Handler(Looper.getMainLooper())
            Thread {
                try {
                    val file = File(context.cacheDir, "record_${System.currentTimeMillis()}.mp4")
                    context.contentResolver.openInputStream(uri)!!.use { input ->
                        file.outputStream().use { input.copyTo(it) }
                    }
                    val retriever = MediaMetadataRetriever()
                    retriever.setDataSource(file.absolutePath)
                    val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                    retriever.release()
                    handler.post { finish(RecordVideoResultInfo(file.absolutePath, duration), null) }
                } catch (e: Exception) {
                    handler.post { finish(null, RecorderManagerException("读取录制视频失败", e)) }
                }
            }.start()
        }

        private fun finish(info: RecordVideoResultInfo?, error: RecorderManagerException?) {
            val cb = callback
            if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (info != null) cb?.onResponseRecordVideoResult(info) else if (error != null) cb?.onFailure(error)
        }
    }

    private const val TAG = "RecorderManager"
    private const val REQUEST_PERMISSION = 11
    private const val REQUEST_VIDEO = 12
}
