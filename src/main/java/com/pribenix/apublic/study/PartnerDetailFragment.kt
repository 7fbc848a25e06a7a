/*
 * Shows one entry of a lesson's details and the actions tied to it. newInstance packs the bean and
 * an entry index into the arguments. init unpacks them, sets up a three-column media grid and
 * fills the text views from lesson_details[index]. It then rebuilds imageData with videos first
 * and images after, and wires the grid taps plus the hand, face and write buttons. The fragment is
 * registered with EventBus from onCreateView until onDestroyView.
 */
package com.pribenix.apublic.study

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.pribenix.apublic.NewVideoActivity
import com.pribenix.apublic.R
import com.pribenix.base.EventBusMessage
import com.pribenix.base.base.ImageEvaluateAdapter
import com.pribenix.base.file.WriteFileActivity
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.ViewBigImageUtils
import kotlinx.android.synthetic.main.fragment_partner_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PartnerDetailFragment : BaseFragment(R.layout.fragment_partner_detail) {
    /**
     * Selects which entry of mData.lesson_details is shown; it stays 0 when no index argument is
     * present.
     */
    private var index = 0
    private lateinit var imageNineAdapter: ImageEvaluateAdapter
    /**
     * Public so CameraPermissionClickListener can read the lesson id and entries when a tap fires.
     */
    var mData: LessonDetailBean? = null;

    companion object {
        private const val EXTRA_DATA = "DATA"
        private const val EXTRA_INDEX = "EXTRA_INDEX"
        fun newInstance(data: LessonDetailBean, index: Int): PartnerDetailFragment {
            val fragment = PartnerDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_DATA, data)
            bundle.putInt(EXTRA_INDEX, index)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * imgs holds only image URLs, while imageData holds video tiles first and then images, so
     * imageData.size minus imgs.size is the video count. With 2 videos and 3 images, tapping
     * position 3 opens imgs[3 - (5 - 3)] = imgs[1], the second image.
     */
    private var imgs: ArrayList<String> = arrayListOf()
    private var imageData: ArrayList<ImageNineBean> = arrayListOf()
    override fun init() {
        arguments?.let {
            val data = it.getSerializable(EXTRA_DATA)
            if (data != null) {
                mData = data as LessonDetailBean
            }
        }
        // Bundle.getInt returns 0 for a missing key.
        arguments?.getInt(EXTRA_INDEX)?.let { index = it }
        recyclerView.layoutManager =
            GridLayoutManager(requireContext(), 3)
        imageNineAdapter = ImageEvaluateAdapter(R.layout.item_image_evaluate, imageData)
        recyclerView.adapter = imageNineAdapter;

        imageNineAdapter.setOnItemClickListener(object :
            OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Only non-video items open the image viewer, at the tapped image: videos come
                // first, so its index in imgs is the position less the video tiles before it.
                // Video items are launched through posBack instead.
                if (imageData[position].video_url.isEmpty()) {

                    ViewBigImageUtils.displayBigImages(requireActivity(), imgs, position - (imageData.size - imgs.size))

                }
            }
        })
        // Receives a grid position and indexes imageData directly to play that tile's video.
        imageNineAdapter.setPosListener(object :
            ImageEvaluateAdapter.PositionListener {
            override fun posBack(
                pos: Int
            ) {
                NewVideoActivity.launch(requireContext(), imageData[pos].video_url)
            }
        })
        // The whole block is skipped if mData or lesson_details is null, leaving the texts and
        // click listeners unset; index must be within lesson_details.
        mData?.lesson_details?.get(index)?.let { details ->
            val clockEnd = details.clock_type.isNotEmpty()
            tvFace.visibility = if (clockEnd) View.GONE else View.VISIBLE
            tvHand.visibility = if (clockEnd) View.GONE else View.VISIBLE

            tvLessonTotal.text = details.lesson_sum
            tvLessonCount.text = details.lesson_no
            tvLessonAlready.text = details.lesson_off
            tvLessonConsume.text = details.lesson_used
            tvLessonResidue.text = details.lesson_on

            tvLessonValid.text = details.expiration_date
            tvEvaluate.text = details.evaluate_content
            tvFaceMethod.text = details.clock_type_name
            tvFaceTime.text = details.clock_time
            if (details.clock_img_url.isNotEmpty()) {
                imgClock.visibility = View.VISIBLE
                ImageUtils.instance!!.displayImage(imgClock, details.clock_img_url)
            } else {
                imgClock.visibility = View.GONE
            }
            // Both lists are cleared before refilling, so running this again does not duplicate
            // tiles.
            imageData.clear()
            imgs.clear()
            details.evaluate_videos.forEach {
                imageData.add(
                    ImageNineBean(
                        it.video_img_url,
                        "",
                        false,
                        it.video_url

                    )
                )
            }
            // Image tiles use the three-argument constructor; the item click check relies on their
            // video_url being empty.
            details.evaluate_imgs.forEach {
                imageData.add(
                    ImageNineBean(
                        it.img_url,
                        "",
                        false
                    )
                )
                imgs.add(it.img_url)
            }

            // The adapter is notified only after both lists are rebuilt, keeping positions and the
            // video offset consistent.
            imageNineAdapter.notifyDataSetChanged()
            tvHand.setOnClickListener(
                HandClickListener(
                    details,
                    this@PartnerDetailFragment
                )
            )
            // Inside let, this still refers to the fragment.
            tvFace.setOnClickListener(
                CameraPermissionClickListener(
                    details,
                    this
                )
            )
            // The click reads mData and index again when it fires, not the captured details.
            tvWrite.setOnClickListener {
                WriteFileActivity.launch(
                    requireContext(),
                    mData!!.lesson_details[index].user_id,
                    mData!!.id,
                    mData!!.video_time
                    , true
                )
            }
        }
        // Reads teacher_user[0], so at least one teacher entry is expected. clFace is made visible
        // only when lesson_online is "2" and the cached user type is "0"; otherwise its layout
        // visibility is kept.
        mData?.let {
            tvTeacherNameMore.text = it.teacher_user[0].user_name
            ImageUtils.instance!!.displayCircleImage(imgTeacher, it.teacher_user[0].user_img_url)
            if ("2" == it.lesson_online&&"0" == UserCache.userType) {
                clFace.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Delivered on the main thread; the handler only reads the message type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(msg: EventBusMessage<*>) {
        val msgType = msg.msgType
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registration here pairs with the unregister in onDestroyView, so each created view
        // registers once; EventBus rejects registering a subscriber that is already registered.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
