/*
 * Takes one photo and uploads it through BViewModel.addImage, closing on a cancel, an empty result
 * or any posted response. launch passes lesson_id, user_id and sub_id as extras, which init reads
 * back as empty strings when missing. init registers the response observer before opening the
 * camera through PictureSelector, whose result callback passes the file through
 * ImageBase64Util.imageToBase64 for the upload.
 */
package com.pribenix.base.identify

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.pribenix.base.BViewModel
import com.pribenix.base.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.utils.Utils
import com.pribenix.component.ZLLoading
import com.pribenix.component.imagepicker.ImageBase64Util
import com.pribenix.component.pictureselecter.GlideEngine

/**
 * 人脸打卡：拍一张照片，连同课程、学生上传 (ImageAdd type "2")，然后关闭
 */
class CameraActivity : BaseActivity(R.layout.activity_camera) {
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    override fun initTitleBar() {
        supportActionBar?.hide()
    }

    override fun init() {
        val lessonId = intent.getStringExtra("lesson_id") ?: ""
        val userId = intent.getStringExtra("user_id") ?: ""
        val subId = intent.getStringExtra("sub_id") ?: ""
        // Any posted response hides the dialog and closes the screen; only code "0" adds a success
        // toast, since addImage has already toasted a failing msg.
        mViewModel.emptyResponseData.observe(this) {
            ZLLoading.hideDialog()
            if (it.code == "0") {
                Utils.showToast(applicationContext, "打卡成功")
            }
            finish()
        }
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    val media = result.firstOrNull()
                    // An empty result closes the screen without uploading.
                    if (media == null) {
                        finish()
                        return
                    }
                    // Takes the compressed file when compression produced one, and the original
                    // path otherwise.
                    val path = if (media.isCompressed) media.compressPath else media.realPath
                    // The observer above is what hides this dialog.
                    ZLLoading.showDialog(this@CameraActivity, "打卡中...", false)
                    mViewModel.addImage(ImageBase64Util.imageToBase64(path), "2", lessonId, userId, subId)
                }

                override fun onCancel() {
                    finish()
                }
            })
    }

    companion object {
        fun launch(context: Context, lessonId: String, userId: String, subId: String) {
            context.startActivity(Intent(context, CameraActivity::class.java).apply {
                putExtra("lesson_id", lessonId)
                putExtra("user_id", userId)
                putExtra("sub_id", subId)
            })
        }
    }
}
