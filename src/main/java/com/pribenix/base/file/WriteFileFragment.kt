/*
 * Lets a user write a lesson's evaluation text, attach images and videos in a three-column grid,
 * and send it all through BViewModel. The grid's adapter is backed by imageData, and every path
 * edits that list. A placeholder tile without a delete button opens a chooser. Each new tile is
 * added after the placeholder is removed, and the placeholder goes back at the end while the list
 * holds fewer than maxImages entries. Picked images are uploaded one at a time as base64, each
 * answer paired with its local path through the localImages queue. Videos are compressed with
 * FFmpeg into the cache, cancelProgressDialog with result 1 uploads the output, and videoData adds
 * the tile.
 */
package com.pribenix.base.file

import android.annotation.SuppressLint
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ToastUtils
import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoRequestOption
import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoResultInfo
import com.mingyuechunqiu.recordermanager.data.exception.RecorderManagerException
import com.mingyuechunqiu.recordermanager.feature.record.RecorderManagerProvider
import com.mingyuechunqiu.recordermanager.framework.RMRecordVideoResultCallback
import com.pribenix.base.BViewModel
import com.pribenix.base.EventBusMessage
import com.pribenix.base.MultiChoosePopUp
import com.pribenix.base.R
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.sheet.ImageNineAdapter
import com.pribenix.base.utils.UserCache
import com.pribenix.base.video.MyRxFFmpegSubscriber
import com.pribenix.base.widge.ProgressDialog
import com.pribenix.component.ZLLoading
import com.pribenix.component.imagepicker.ImageBase64Util
import com.pribenix.component.pictureselecter.GlideEngine
import io.microshow.rxffmpeg.RxFFmpegInvoke
import java.io.File
import java.io.FileInputStream
import org.greenrobot.eventbus.EventBus

/**
 * Hosts the evaluation editor. init must run before any tile click or upload answer, since it
 * creates noneData and the adapter.
 */
@SuppressLint("NotifyDataSetChanged")
class WriteFileFragment : BaseFragment(R.layout.fragment_write_file) {
    /**
     * The single placeholder tile. The same instance is removed and re-added, so the grid holds it
     * at most once, as its last tile.
     */
    private lateinit var noneData: ImageNineBean
    var onClickListener: View.OnClickListener? = null
    private var progressDialog: ProgressDialog? = null

    companion object {
        /**
         * Packs the four values into the arguments Bundle under the keys that init reads back.
         * canFinish defaults to false.
         */
        fun newInstance(
            student_id: String,
            lesson_id: String,
            canFinish: Boolean = false,
            video_time: String
        ): BaseFragment {
            val fragment = WriteFileFragment()
            val args = Bundle()
            args.putString("student_id", student_id)
            args.putString("lesson_id", lesson_id)
            args.putBoolean("canFinish", canFinish)
            args.putString("video_time", video_time)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Backs the grid adapter, which receives this list itself in init. Every edit here is followed
     * by notifyDataSetChanged to redraw the grid.
     */
    internal val imageData = ArrayList<ImageNineBean>()
    private lateinit var imageNineAdapter: ImageNineAdapter
    /**
     * Counts the placeholder as a tile. With 5 real tiles the placeholder is added, making 6. With
     * 6 it is left out.
     */
    internal val maxImages = 6
    private var canFinish = false
    /**
     * Upper bound on video tiles. itemClick hides the record option and pick(number) limits the
     * gallery once this many tiles have a video_url.
     */
    private val maxVideo = 2
    /**
     * Only the placeholder tile, the one without a delete button, opens the chooser. Image and
     * video tiles do nothing here.
     */
    private fun itemClick(position: Int) {
        if (!imageData[position].isShowDelete) {
            // A tile counts as a video when its video_url is non-empty, as with the tiles built
            // from evaluate_videos and videoData.
            var videoCount = 0
            imageData.forEach {
                if (it.video_url.isNotEmpty()) {
                    videoCount++
                }
            }
            val listTitle = ArrayList<String>()
            // Example: with 2 video tiles only the photo and album options are offered, so the
            // chooser has two entries.
            if (videoCount < maxVideo) {
                listTitle.add("拍摄视频")
            }
            listTitle.add("拍摄图片")
            listTitle.add("选择相册")
            MultiChoosePopUp(
                requireActivity(),
                listTitle,
                "",
                object : MultiChoosePopUp.ItemClickCallback {
                    override fun onClick(position: Int) {
                        if ("拍摄视频" == listTitle.get(position)) {
                            val option = RecordVideoRequestOption()
                            option.maxDuration = 120
                            RecorderManagerProvider
                                .getRecordVideoRequester()
                                .startRecordVideo(
                                    this@WriteFileFragment,
                                    option,
                                    object : RMRecordVideoResultCallback {
                                        override fun onResponseRecordVideoResult(recordVideoResultInfo: RecordVideoResultInfo) {
                                            Log.w(
                                                "MainActivity",
                                                "onActivityResult: " + recordVideoResultInfo.duration + " " + recordVideoResultInfo.filePath
                                            )
                                            // The recorded file goes through the same compression
                                            // and upload path as gallery videos.
                                            compressVideo(recordVideoResultInfo.filePath)
                                        }

                                        override fun onFailure(error: RecorderManagerException) {

                                        }

                                    })
                        } else if ("拍摄图片" == listTitle.get(position)) {
                            pick()
                        } else {
                            // With nothing in the grid yet, the full maxImages may be picked.
                            // Otherwise the +1 counts the placeholder tile. Example: 3 items plus
                            // the placeholder gives 6 - 4 + 1 = 3 free slots.
                            var max = maxImages
                            if (imageData[0].isShowDelete) {
                                max = maxImages - imageData.size + 1
                            }
                            pick(max)
                        }
                    }
                }
            ).showAtLocation(
                requireView().findViewById<NestedScrollView>(R.id.llRoot),
                Gravity.BOTTOM,
                0,
                0
            )
        }
    }

    /**
     * Scoped to this fragment, so every observer in init and every upload call share one
     * BViewModel.
     */
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    private var student_id = ""
    private var lesson_id = ""
    private var video_time = ""
    /**
     * Reads the arguments first, because the portfolio request below needs lesson_id and
     * student_id. A missing key falls back to an empty string, or to false for canFinish.
     */
    override fun init() {
        student_id = requireArguments().getString("student_id", "")
        video_time = requireArguments().getString("video_time", "")
        lesson_id = requireArguments().getString("lesson_id", "")
        canFinish = requireArguments().getBoolean("canFinish", false)
        noneData = ImageNineBean("", "", false)
        // With no student_id, the header showing class and student names is hidden.
        if (student_id.isEmpty()) {
            val clHead = requireView().findViewById<ConstraintLayout>(R.id.clHead)
            clHead.visibility = View.GONE
        }
        imageData.add(noneData)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = GridLayoutManager(requireContext(), 3)
            imageNineAdapter = ImageNineAdapter(R.layout.item_upload, imageData)
            adapter = imageNineAdapter
        }
        imageNineAdapter.setOnItemClickListener { adapter, view, i ->
            itemClick(i)
        }
        // A student_id containing "#" loads through getPortfolioNew with an empty second argument.
        // Any other value, the empty one included, goes to getPortfolio.
        if (student_id.contains("#")) {
            mViewModel.getPortfolioNew(lesson_id, "")
        } else {
            mViewModel.getPortfolio(lesson_id, student_id)
        }
        // Only when canFinish is true does a successful send post EventBusMessage(1001) and close
        // the hosting activity. Otherwise the screen stays open.
        mViewModel.handleSuccessLiveData.observe(this) {
            if (canFinish) {
                EventBus.getDefault().post(EventBusMessage(1001))
                activity?.finish()
            }
        }
        mViewModel.emptyResponseData.observe(this) {
            ZLLoading.hideDialog()
            // Code "0" marks a successful image upload. Each answer, failed or not, is paired with
            // the oldest picked path still waiting, in the order the uploads were sent.
            val localImage = localImages.removeFirstOrNull() ?: ""
            if (it.code == "0") {
                imageData.remove(noneData)
                imageData.add(ImageNineBean(it.data, localImage, true))
                // Example: after the 6th upload the list holds 6 tiles and no placeholder, so
                // itemClick can no longer be reached from the grid.
                if (imageData.size < maxImages) {
                    imageData.add(noneData)
                }
                imageNineAdapter.notifyDataSetChanged()
            }
        }
        // Deleting a tile drops it from the list. The placeholder is appended only if no remaining
        // tile has an empty img_url, so a grid that was full gets its placeholder back.
        imageNineAdapter.setOnItemChildClickListener { adapter, view, i ->
            imageData.removeAt(i)
            var isHave = false
            imageData.forEach {
                if (it.img_url.isEmpty()) {
                    isHave = true
                }
            }
            if (!isHave) {
                imageData.add(noneData)
            }
            imageNineAdapter.notifyDataSetChanged()
        }
        requireView().findViewById<TextView>(R.id.tvSend).setOnClickListener(object :
            View.OnClickListener {
            // Trimmed text is required. Blank input shows a toast and sends nothing. imageData
            // goes as it stands, placeholder included.
            override fun onClick(v: View?) {
                val etText = requireView().findViewById<EditText>(R.id.etText)
                val toString = etText.text.toString().trim()
                if (toString.isEmpty()) {
                    ToastUtils.s(requireContext(), "请填写本节课课堂学习内容、存在问题、课后任务、需要加强的地方等")
                    return
                }
                mViewModel.updateAdvise(
                    "20",
                    toString,
                    "",
                    imageData,
                    "",
                    UserCache.getUserId(),
                    student_id,
                    lesson_id
                )
            }
        })
        mViewModel.handleSuccessLiveData.observe(this) { }
        // A loaded portfolio replaces the whole grid: videos first, then images, then the
        // placeholder if fewer than maxImages tiles remain. Tiles added earlier are dropped.
        mViewModel.portfolioLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.tvClassName).text = it.product_name
            requireView().findViewById<TextView>(R.id.tvName).text = it.user_name
            requireView().findViewById<EditText>(R.id.etText).setText(it.evaluate_content)
            imageData.clear()
            it.evaluate_videos.forEach {
                imageData.add(ImageNineBean(it.video_img_url, "", true, it.video_url))
            }
            it.evaluate_imgs.forEach {
                imageData.add(ImageNineBean(it.img_url, "", true))
            }
            if (imageData.size < maxImages) {
                imageData.add(noneData)
            }
            imageNineAdapter.notifyDataSetChanged()
        }
        // The loading dialog is hidden even for a null value. Only a non-null value adds a video
        // tile, appended like an image tile.
        mViewModel.videoData.observe(this) {
            ZLLoading.hideDialog()
            it?.let {
                imageData.remove(noneData)
                imageData.add(ImageNineBean(it.video_img_url, "", true, it.video_url))
                if (imageData.size < maxImages) {
                    imageData.add(noneData)
                }
                imageNineAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun getFileSize(f: File): Int {
        var size = 0
        if (f.exists()) {
            size = FileInputStream(f).use { it.available() }
        } else {
            f.createNewFile()
        }
        return size
    }

    /**
     * 获得临时保存目录
     */
    private fun getTempMovieDir(): File {
        // mkdirs is harmless when the folder already exists, so each call returns the same cache
        // subfolder.
        val file = File(requireContext().cacheDir, "movie")
        file.mkdirs()
        return file
    }

    /**
     * 压缩视频
     */
    internal fun compressVideo(videoPath: String) {
        // One dialog serves every run, so a second video's run leaves no earlier dialog on screen.
        progressDialog = progressDialog ?: ProgressDialog(requireContext())
        progressDialog?.show()
        // Compression setup runs off the main thread. Any failure, such as an unreadable source in
        // setDataSource, closes the progress dialog with the error and nothing is uploaded.
        Thread {
            try {
                val dir = getTempMovieDir()
                // The retriever only tests that the source opens. It is released in finally
                // whether or not setDataSource throws.
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(videoPath)
                } finally {
                    retriever.release()
                }

                // Millisecond timestamp used as the base of the output file name.
                val time = System.currentTimeMillis().toString()
                // Picks an unused name and takes it at once, so a run started in the same
                // millisecond gets another. If "<millis>.mp4" exists, it tries "<millis>1.mp4",
                // then "<millis>2.mp4", and so on.
                var out = File(dir, "$time.mp4")
                var i = 0
                while (!out.createNewFile()) {
                    i++
                    out = File(dir, "$time$i.mp4")
                }
                // Each run's subscriber keeps its own output path, so a second compression started
                // before the first finishes uploads its own file.
                runFFmpegRxJava(videoPath, out.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
                activity?.runOnUiThread { cancelProgressDialog(2, e.toString()) }
            }
        }.start()
    }

    /**
     * Picked image paths whose uploads have not answered yet, oldest first.
     */
    private val localImages = ArrayDeque<String>()
    /**
     * Opens the camera for a photo. Each result image is queued in localImages before its upload
     * starts, so the answer in emptyResponseData finds its path.
     */
    internal fun pick() {
        PictureSelector.create(this)
            .openCamera(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .cutOutQuality(20)
            .minimumCompressSize(200)                   // 小于多少kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    for (data in result) {
                        data?.let {
                            if (it.mimeType == "video/mp4") {
                                compressVideo(it.realPath)
                            } else {
                                localImages.addLast(it.compressPath)
                                // Hiding before showing keeps a single loading dialog on screen
                                // when several uploads start in a row.
                                ZLLoading.hideDialog()
                                ZLLoading.showDialog(requireContext(), "上传图片", true)
                                mViewModel.addImage(ImageBase64Util.imageToBase64(it.compressPath))
                            }
                        }
                    }
                }

                override fun onCancel() {

                }

            })
    }

    /**
     * number is the free slot count from itemClick. Example: with 1 video tile the gallery offers
     * images and videos, with at most 1 more video. With 2, it offers images only. video_time must
     * parse as a whole number, since toInt throws otherwise.
     */
    internal fun pick(number: Int) {
        var videoCount = 0
        imageData.forEach {
            if (it.video_url.isNotEmpty()) {
                videoCount++
            }
        }
        PictureSelector.create(this)
            .openGallery(
                if (maxVideo == videoCount) PictureMimeType.ofImage() else PictureMimeType.ofAll()
            )
            .maxSelectNum(number).videoMaxSecond(
                video_time.toInt()
            )
            .maxVideoSelectNum(maxVideo - videoCount)
            .imageEngine(GlideEngine.createGlideEngine())
            .isCompress(true)
            .cutOutQuality(20)
            .minimumCompressSize(200)                   // 小于多少kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    for (data in result) {
                        data?.let {
                            // Any video type goes through compression; the gallery offers them all.
                            if (PictureMimeType.isHasVideo(it.mimeType)) {
                                compressVideo(it.realPath)
                            } else {
                                // Queued before addImage for the same pairing as in pick(). Each
                                // image sends its own request, so several picks give several
                                // answers, matched in order.
                                localImages.addLast(it.compressPath)
                                ZLLoading.hideDialog()
                                ZLLoading.showDialog(requireContext(), "上传图片", true)
                                mViewModel.addImage(ImageBase64Util.imageToBase64(it.compressPath))
                            }
                        }
                    }
                }

                override fun onCancel() {

                }

            })
    }

    private fun runFFmpegRxJava(inputUrl: String, outputUrl: String) {
        // inputUrl is the source video, outputUrl the empty file reserved in compressVideo.
        Log.w("teacher123", "runFFmpegRxJava: $inputUrl --- $outputUrl")
        // -y overwrites the output, -b 500k sets the bitrate, -r 15 sets the frame rate, and
        // libx264 with the superfast preset does the encoding.
        // Each path is one argument, so a path containing a space stays whole.
        val command =
            arrayOf("ffmpeg", "-y", "-i", inputUrl, "-b", "500k", "-r", "15", "-vcodec", "libx264", "-preset", "superfast", outputUrl)
        Log.w("-----1", command.joinToString(" "))
        //压缩
        val subscriber = MyRxFFmpegSubscriber(this, outputUrl)
        RxFFmpegInvoke.getInstance().runCommandRxJava(command)
            .subscribe(subscriber)
    }

    /**
     * 压縮結束，關閉壓縮視頻進度條
     * @param result 1:压缩成功,2:压缩出错
     * @param outputUrl 压缩后的文件，结果为 1 时上传
     */
    fun cancelProgressDialog(result: Int, msg: String, outputUrl: String = "") {
        // hide keeps the dialog object, so compressVideo can show it again for the next video. A
        // result other than 1 or 2 only hides it.
        progressDialog?.hide()
        when (result) {
            // The upload starts on the UI thread with a non-cancellable loading dialog.
            // videoData's observer hides that dialog when the upload answers.
            1 -> requireActivity().runOnUiThread {
                ZLLoading.showDialog(requireContext(), "上传中...", false)
                mViewModel.uploadVideoFile(outputUrl)
            }
            // compressVideo calls this on the UI thread for its own failures, so the toast is
            // shown from there.
            2 -> ToastUtils.s(requireContext(), msg)
        }
    }


    /**
     * 更新压缩进度显示
     *
     * @param progress     进度百分比
     * @param progressTime 当前时间进度
     */
    fun setProgressDialog(progress: Int, progressTime: Long) {
        // Does nothing until compressVideo has created the dialog.
        progressDialog?.setProgress(progress)
        Log.w("-----1", "setProgressDialog:progress->" + progress + "   progressTime->" + progressTime)
    }

    private val mHandler = Handler {
        when (it.what) {
            1 -> {
                Log.w("8888888888888", "onResult: " + getFileSize(File(it.obj as String)))
                ZLLoading.showDialog(requireContext(), "上传中...", false)
                mViewModel.uploadVideoFile(it.obj as String)
            }
        }
        false
    }
}
