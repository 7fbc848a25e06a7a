/*
 * Screen for manually checking in one student: it shows the student's name and avatar, lets the
 * user take photos with the camera, and submits them with a free-text note. Each captured photo is
 * turned into Base64 and passed to the shared BViewModel. When an emptyResponseData reply with
 * code "0" arrives, its data becomes a new ImageNineBean in the grid's list. That list is kept
 * ending with an empty placeholder until maxImages real images exist, and tapping the placeholder
 * opens the camera. A successful submission closes the screen and posts 7 on EventBus.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.base.sheet.ImageNineAdapter
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.ViewBigImageUtils
import com.pribenix.component.ZLLoading
import com.pribenix.component.imagepicker.ImageBase64Util
import com.pribenix.component.pictureselecter.GlideEngine

import org.greenrobot.eventbus.EventBus

class HandIdentifyActivity : BaseActivity(R.layout.activity_hand_identify) {
    companion object {
        /**
         * Passes all five values as string extras, and init casts each one back to String.
         */
        fun launch(
            context: Context,
            name: String, image: String, lessonId: String, studentId: String, subId: String
        ) {
            val intent = Intent(context, HandIdentifyActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("image", image)
            intent.putExtra("lessonId", lessonId)
            intent.putExtra("studentId", studentId)
            intent.putExtra("subId", subId)
            context.startActivity(intent)
        }
    }

    private var imageUrl: String = ""

    private var name: String = ""
    private var image: String = ""

    private var lessonId: String = ""
    private var studentId: String = ""
    private var subId: String = ""
    /**
     * Backing list shared with imageNineAdapter; it holds the uploaded images followed by the
     * noneData placeholder.
     */
    private var data: ArrayList<ImageNineBean> = ArrayList()
    private lateinit var imageNineAdapter: ImageNineAdapter
    private lateinit var noneData: ImageNineBean
    private val maxImages = 3
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    override fun init() {
        findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).text = "手动打卡"
        // Each extra is cast to String, so a missing extra throws here instead of becoming an
        // empty string.
        name = intent.getStringExtra("name") as String
        image = intent.getStringExtra("image") as String
        lessonId = intent.getStringExtra("lessonId") as String
        studentId = intent.getStringExtra("studentId") as String
        subId = intent.getStringExtra("subId") as String
        // An empty student id, or one containing '#', hides the avatar row, though the name and
        // avatar are still bound below.
        if (studentId.isEmpty() || studentId.contains("#")) {
            findViewById<LinearLayout>(R.id.llHead).visibility = View.GONE
        }
        ImageUtils.getInstance()!!.displayCircleImage(
            findViewById<ImageView>(R.id.imgHead),
            image,
            R.mipmap.ui_head_student
        )
        findViewById<TextView>(R.id.tvName).setText(name)
        // On success the screen closes and the integer 7 is broadcast to EventBus subscribers.
        mViewModel.handleSuccessLiveData.observe(this) {
            finish()
            EventBus.getDefault().post(7)
        }
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvEnter).setOnClickListener {
            val text = findViewById<EditText>(R.id.etText).text.toString().trim()
            // A single entry with an empty img_url can only be the placeholder, so no photo has
            // been uploaded yet and submission is blocked with a prompt.
            if (data.size == 1 && data[0].img_url.isEmpty()) {
                ToastUtils.s(application, "请上传照片")
                return@setOnClickListener
            }
            // The whole data list is sent, including the trailing placeholder when fewer than
            // maxImages images exist.
            mViewModel.updateAdvise("30", text, "", data, "", UserCache.getUserId(), studentId, lessonId)
        }
        mViewModel.emptyResponseData.observe(this) {
            ZLLoading.hideDialog()
            // Drops the trailing placeholder, appends the returned image, and re-adds the
            // placeholder only while below maxImages. For example, [placeholder] becomes [image,
            // placeholder], while [image, image, placeholder] becomes three images with no
            // placeholder, so the camera can no longer be opened. This relies on the last entry
            // being the placeholder.
            if (it.code == "0") {
                data.removeAt(data.size - 1)
                data.add(ImageNineBean(it.data, "", true))
                if (data.size != maxImages) {
                    data.add(noneData)
                }
                imageNineAdapter.notifyDataSetChanged()
            }
        }
        // The grid starts with only the placeholder and shows three items per row.
        noneData = ImageNineBean("", "", false)
        data.add(noneData)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(this, 3)
        imageNineAdapter = ImageNineAdapter(R.layout.item_upload, data)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = imageNineAdapter
        imageNineAdapter.setOnItemClickListener { _, _, position ->
            if (data[position].img_url.isEmpty()) {
                itemClick(position)
            } else {
                val imgs: ArrayList<String> = arrayListOf()
                for (n in data) {
                    if (n.img_url.isNotEmpty()) {
                        imgs.add(n.img_url)
                    }
                }
                ViewBigImageUtils.displayBigImages(this, imgs, position)
            }
        }
    }

    private fun itemClick(position: Int) {
        // The requested count is maxImages when the first entry has no local path, and maxImages -
        // data.size + 1 otherwise; with two entries that is 3 - 2 + 1 = 2.
        val isNull: Boolean = data[0].localImageUrl.isEmpty()
        // Tapping an entry that already has a local path does nothing.
        if (data[position].localImageUrl.isNotEmpty()) {
            return
        }
        //拍照
        pick(if (isNull) maxImages else maxImages - data.size + 1)
    }

    private fun pick(number: Int) {
        PictureSelector.create(this)
            .openCamera(
                PictureMimeType.ofImage()
            )
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .cutOutQuality(20)
            .minimumCompressSize(200)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                // Each non-null captured image's compressed file is encoded as Base64 and passed
                // to addImage, while null entries are skipped.
                override fun onResult(result: MutableList<LocalMedia?>) {
                    for (localMedia: LocalMedia? in result) {
                        if (localMedia != null) {
                            mViewModel.addImage(ImageBase64Util.imageToBase64(localMedia.compressPath))
                        }
                    }
                }

                override fun onCancel() {}
            })
    }


}
