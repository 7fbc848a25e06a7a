/*
 * Shows one lesson's details to a teacher and launches the follow-up screens for that lesson. The
 * lesson id and type arrive as intent extras and are read in init. Every onResume shows a loading
 * dialog and asks BViewModel for the lesson detail, and the observed result goes to handleData.
 * handleData hides the dialog, stores the room, user and student values that enterClassRoom later
 * passes to the video screen, and builds one of two layouts: a selectable student list with
 * batch-action buttons, or a tab pager with one fragment per student. Codes from the view model's
 * handle-data LiveData trigger toasts, a refetch or entry into the classroom.
 */
package com.pribenix.apublic.study

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.flyco.tablayout.SlidingTabLayout
import com.google.common.base.Joiner
import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.apublic.WriteFileInfoActivity
import com.pribenix.apublic.adapter.StudentRecordAdapter
import com.pribenix.apublic.adapter.ViewPageAdapter
import com.pribenix.base.BViewModel
import com.pribenix.base.bean.LessonDetails
import com.pribenix.base.file.WriteFileActivity
import com.pribenix.base.helper.showToast
import com.pribenix.base.http.bean.LessonDetailBean
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.base.wxhelper.WeiXinAPIHelper
import com.pribenix.component.ZLLoading
import com.pribenix.live.PairUser
import com.pribenix.live.PartnerTeacherVideoPlayActivity
import com.pribenix.live.RTCUser
import com.pribenix.live.base.BaseCameraActivity

/**
 * Hands its layout to BaseCameraActivity through the constructor. The user, room, play-list and
 * student values that handleData sets and enterClassRoom reads are reached through that base
 * class's getters and setters.
 */
class TeacherPartnerDetailActivity :
    BaseCameraActivity(R.layout.activity_study_partner_teacher_detail) {

    companion object {

        const val TAG = "StudyDetailActivity"

        /**
         * LESSON_ID, PRODUCT_ID and LESSON_TYPE are the intent extra keys that launch writes and
         * initIntent reads back.
         */
        const val LESSON_ID = "LESSON_ID"

        const val PRODUCT_ID = "PRODUCT_ID"

        const val LESSON_TYPE = "LESSON_TYPE"

        /**
         * All three arguments are non-null Strings, so the `!!` reads of LESSON_ID and LESSON_TYPE
         * in initIntent succeed for intents built here.
         */
        fun launch(
            context: Context, lessonId: String, productId: String,
            lessonType: String
        ) {
            val intent = Intent(context, TeacherPartnerDetailActivity::class.java)
            intent.putExtra(LESSON_ID, lessonId)
            intent.putExtra(PRODUCT_ID, productId)
            intent.putExtra(LESSON_TYPE, lessonType)
            context.startActivity(intent)
        }
    }

    /**
     * Created lazily on first use and scoped to this activity, so init, the observers and onResume
     * all share one BViewModel instance.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    /**
     * Public accessor that returns the same lazily created view model.
     */
    fun getViewModel() = mViewModel

    private var mProductId: String? = null

    private var mLessonType = ""

    private var mPopShare: PopupWindow? = null

    /**
     * Assigned only in handleData when a non-null detail arrives. The time-picker listeners and
     * enterClassRoom read it.
     */
    private lateinit var lessonDetail: LessonDetailBean

    override fun initTitleBar() {
        // Assigning this one flag replaces any other system UI visibility flags that were set on
        // the decor view.
        window.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        // Runs first, so mLessonId and mLessonType hold the extras before any listener or observer
        // set up below can read them.
        initIntent()
        val bar = findViewById<View>(R.id.bar)
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            onBackPressed()
        }
        bar.findViewById<TextView>(R.id.tvTitle).text = "课堂详情"
        findViewById<Button>(R.id.btnEnter).setOnClickListener {
            // The click only asks the view model to check in. Follow-up steps happen only when a
            // code comes back on getHandleDataLiveData.
            getViewModel().checkInLesson(mLessonId)
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener(CancelClickListener(this))
        val resultData = getViewModel().getLessonDetailBean()
        // Bound to this activity's lifecycle. Each emission re-runs handleData, which rebuilds the
        // whole detail UI.
        resultData.observe(this, Observer {
            handleData(it)
        })
        // Only the codes "2", "4" and "5" lead to an action. Null is skipped by let, and any other
        // code is ignored.
        getViewModel().getHandleDataLiveData().observe(this, Observer {
            it?.let {
                when (it) {
                    "2" -> {
                        Utils.showToast(applicationContext, "修改课程开始时间成功")
                    }
                    "4" -> {
                        enterClassRoom()
                    }
                    "5" -> {
                        Utils.showToast(applicationContext, "下课成功")
                        // After code "5" the detail is fetched again, so the status and buttons
                        // are redrawn from fresh data.
                        getViewModel().getLessonDetails(mLessonType, mLessonId)
                    }
                    else -> {
                    }
                }
            }
        })
        findViewById<TextView>(R.id.tvClassTime).setOnClickListener {
            // Passes an empty string as the last argument, where tvChange passes the "#"-joined
            // ids of the selected students.
            SelectTimeActivity.launch(
                this@TeacherPartnerDetailActivity, mLessonId, mLessonType,
                lessonDetail.lesson_time, lessonDetail.lesson_start, ""
            )
        }
        // Does the same as the tvClassTime listener. handleData shows this arrow only while
        // lesson_status is "1".
        findViewById<ImageView>(R.id.ivRightArrow).setOnClickListener {
            SelectTimeActivity.launch(
                this@TeacherPartnerDetailActivity, mLessonId, mLessonType,
                lessonDetail.lesson_time, lessonDetail.lesson_start, ""
            )
        }
    }

    /**
     * Collects the current values and starts PartnerTeacherVideoPlayActivity with them. The play
     * lists become arrays here. startTime, totalTime and windowCount are the values from the
     * latest handleData run, and lessonDetail must already be assigned.
     */
    private fun enterClassRoom() {
        val userId = getMUserID()
        val otherId = getMPeerUserId()
        val userSig = getMUserSig()
        val roomId = getMRoomId()
        val play1List = getMPlay1List().toTypedArray()
        val play2List = getMPlay2List().toTypedArray()
        val userType = UserCache.getUserType()
        val students = getStudents()
        val sdkAppId = getMSdkAppId()
        val videoFps = getMVideoFps()
        PartnerTeacherVideoPlayActivity.launch(
            this, userId, otherId, userSig, roomId, play1List, play2List,
            userType, students, startTime, totalTime, windowCount, mLessonId, sdkAppId, videoFps,lessonDetail
        )
    }

    /**
     * Replaced with a new adapter on every handleData pass through the lesson_online "2" branch.
     */
    private lateinit var studentAdapter: StudentRecordAdapter

    /**
     * A null detail only hides the loading dialog, and the previous UI stays as it was.
     */
    private fun handleData(detail: LessonDetailBean?) {
        ZLLoading.hideDialog()
        if (detail != null) {
            lessonDetail = detail
            // btnEnter is hidden when lesson_online is "2" or when lesson_status is "2". For
            // example, online "1" with status "1" shows it.
            if (lessonDetail.lesson_online == "2") {
                findViewById<Button>(R.id.btnEnter).visibility = View.GONE
            } else {
                if (lessonDetail.lesson_status != "2") {
                    findViewById<Button>(R.id.btnEnter).visibility = View.VISIBLE
                } else {
                    findViewById<Button>(R.id.btnEnter).visibility = View.GONE
                }
            }
            // btnCancel is reset to GONE first and shown only for lesson_online "2" with a status
            // other than "2". So when the status is not "2", exactly one of btnEnter and btnCancel
            // is visible, and when it is "2", both are hidden.
            findViewById<Button>(R.id.btnCancel).visibility = View.GONE
            if (detail.lesson_online == "2" && detail.lesson_status != "2") {
                findViewById<Button>(R.id.btnCancel).visibility = View.VISIBLE
            }
            val bar = findViewById<View>(R.id.bar)
            bar.findViewById<ImageView>(R.id.imgShare).visibility = View.GONE
            // The share listener anchors the popup on tvBottomAction and passes this detail's app
            // id and share fields.
            bar.findViewById<ImageView>(R.id.imgShare).setOnClickListener { _ ->
                val tvBottomAction = findViewById<TextView>(R.id.tvBottomAction)
                popShareWindow(
                    tvBottomAction, detail.appid, detail.share_url,
                    detail.share_title, detail.share_content, detail.share_img_url
                )
            }
            if (detail.lesson_status == "1") {
                findViewById<ImageView>(R.id.ivRightArrow).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivRightArrow).visibility = View.GONE
            }
            // roomType and windowCount keep the raw strings from the detail. windowCount is later
            // handed to the video screen.
            roomType = detail.room_type
            windowCount = detail.window_count
            // The first teacher supplies this user's id and signature, and the second teacher's id
            // goes to play list 2. Any further teachers are ignored. Each fetch refills both lists.
            getMPlay1List().clear()
            getMPlay2List().clear()
            detail.teacher_user.forEachIndexed { index, teacherUser ->
                if (index == 0) {
                    setMUserID(teacherUser.user_id)
                    setMUserSig(teacherUser.user_sig)
                } else if (index == 1) {
                    getMPlay2List().add(teacherUser.user_id)
                }
            }
            // The first student_user entry, when its user list has two or more entries, supplies
            // the peer and play list 1; otherwise they stay unset, as the loop below skips it.
            if (detail.student_user.isNotEmpty() && detail.student_user[0].user.size >= 2) {
                setMPeerUserId(detail.student_user[0].user[0].user_id)
                getMPlay1List().add(detail.student_user[0].user[1].user_id)
            }
            // Rebuilt from scratch on each fetch. Only student_user entries with at least two
            // users become a PairUser, using the first two. For example, entries with 2, 1 and 3
            // users give two pairs.
            getStudents().clear()
            detail.student_user.forEachIndexed { index, studentUser ->
                if (studentUser.user.isNotEmpty() && studentUser.user.size >= 2) {
                    val user1 = RTCUser(
                        studentUser.user[0].user_id, studentUser.user[0].user_img_url,
                        studentUser.user[0].user_sig, studentUser.user[0].user_name
                    )
                    val user2 = RTCUser(
                        studentUser.user[1].user_id, studentUser.user[1].user_img_url,
                        studentUser.user[1].user_sig, studentUser.user[1].user_name
                    )
                    getStudents().add(PairUser(user1, user2))
                }
            }
            // These fields keep timing strings from the detail. startTime and totalTime go to the
            // video screen.
            leadTime = detail.lead_time
            startTime = detail.lesson_start
            totalTime = detail.course_duration
            // room_number, sdkappld and yuntuvideo must be decimal integer strings. Kotlin's toInt
            // throws NumberFormatException on anything else, which would stop handleData partway
            // through.
            setMRoomId(detail.room_number.toInt())
            findViewById<TextView>(R.id.tvClassName).text = detail.product_name
            // Requires teacher_user to contain at least one entry, the same entry whose id and
            // signature were stored above.
            findViewById<TextView>(R.id.tvTeacherName).text =
                detail.teacher_user[0].user_name
            findViewById<TextView>(R.id.tvStatus).text = detail.lesson_status_name
            findViewById<TextView>(R.id.tvClassTime).text = detail.lesson_time
            findViewById<TextView>(R.id.tvLessonTime).text = detail.course_duration
            findViewById<TextView>(R.id.tvClassType).text = detail.lesson_type_name
            setMSdkAppId(detail.sdkappld.toInt())
            setMVideoFps(detail.yuntuvideo.toInt())
            // lesson_online "2" shows the selectable student list. Any other value shows the tab
            // strip and pager instead.
            if (lessonDetail.lesson_online == "2") {
                findViewById<RecyclerView>(R.id.studentRecycler).visibility = View.VISIBLE
                findViewById<SlidingTabLayout>(R.id.slideTab).visibility = View.GONE
                findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE
                // dataList is refilled in place with every student preselected. Until the teacher
                // changes the selection, each footer action applies to all students.
                dataList.clear()
                detail.lesson_details.forEach { item ->
                    item.isSelected = true
                    dataList.add(item)
                }
                // The jtk_checkbox_show flag reaches the adapter as a Boolean that is true only
                // for "1".
                studentAdapter = StudentRecordAdapter(
                    R.layout.item_student_record, dataList,
                    lessonDetail.jtk_checkbox_show == "1"
                )
                studentAdapter.setOnItemClickListener(object : OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // Only a leave_status of "0" opens WriteFileInfoActivity for that student.
                        // Any other value shows a toast.
                        if (dataList[position].leave_status == "0") {
                            WriteFileInfoActivity.launch(
                                this@TeacherPartnerDetailActivity, dataList[position],
                                detail.id, detail.video_time, detail.lesson_status
                            )
                        } else {
                            ToastUtils.s(this@TeacherPartnerDetailActivity, "该学员已请假")
                        }
                    }
                })
                findViewById<RecyclerView>(R.id.studentRecycler).adapter = studentAdapter
                // The header holds select-all and invert-selection buttons, each shown only when
                // its jtk flag is "1".
                val headerView = LayoutInflater.from(this).inflate(R.layout.head_view_student_record, null)
                headerView.findViewById<TextView>(R.id.tvAll).visibility =
                    if (lessonDetail.jtk_quanxuan_show == "1") View.VISIBLE else View.GONE
                headerView.findViewById<TextView>(R.id.tvAll).setOnClickListener {
                    // Select-all sets every item to selected, while invert flips each item. For
                    // example, [true, false, true] becomes [false, true, false].
                    dataList.forEach { item ->
                        item.isSelected = true
                    }
                    studentAdapter.notifyDataSetChanged()
                }
                headerView.findViewById<TextView>(R.id.tvAllRe).visibility =
                    if (lessonDetail.jtk_fanxuan_show == "1") View.VISIBLE else View.GONE
                headerView.findViewById<TextView>(R.id.tvAllRe).setOnClickListener {
                    dataList.forEach { item ->
                        item.isSelected = !item.isSelected
                    }
                    studentAdapter.notifyDataSetChanged()
                }
                studentAdapter.addHeaderView(headerView)
                // The footer holds five batch actions that share one pattern. Each gathers the
                // user_id of every selected item, shows a toast when none are selected, and
                // otherwise joins the ids with "#". For example, "11" and "12" become "11#12".
                val footerView = LayoutInflater.from(this).inflate(R.layout.footview_tools, null)
                studentAdapter.addFooterView(footerView)
                footerView.findViewById<TextView>(R.id.tvHand).visibility =
                    if (lessonDetail.jtk_daka_show == "1") View.VISIBLE else View.GONE
                // Hand entry sends the joined ids and detail.id to HandIdentifyActivity, with the
                // other arguments left empty.
                footerView.findViewById<TextView>(R.id.tvHand).setOnClickListener { _ ->
                    //举手录入
                    val userIdList = mutableListOf<String>()
                    dataList.forEach { item ->
                        if (item.isSelected) {
                            userIdList.add(item.user_id)
                        }
                    }
                    if (userIdList.isEmpty()) {
                        ToastUtils.s(this@TeacherPartnerDetailActivity, "请选择学生")
                    } else {
                        val userIds = Joiner.on("#").join(userIdList)
                        HandIdentifyActivity.launch(
                            this@TeacherPartnerDetailActivity, "", "",
                            detail.id, userIds, ""
                        )
                    }
                }

                footerView.findViewById<TextView>(R.id.tvAllRecord).visibility =
                    if (detail.jtk_dangan_show == "1") View.VISIBLE else View.GONE
                footerView.findViewById<TextView>(R.id.tvAllRecord)
                    .setOnClickListener {
                        //档案批改
                        val userIdList = mutableListOf<String>()
                        dataList.forEach { item ->
                            if (item.isSelected) {
                                userIdList.add(item.user_id)
                            }
                        }
                        if (userIdList.isEmpty()) {
                            ToastUtils.s(this@TeacherPartnerDetailActivity, "请选择学生")
                        } else {
                            val userIds = Joiner.on("#").join(userIdList)
                            // Opens WriteFileActivity with the joined ids, the lesson id, its
                            // video_time and a true flag.
                            WriteFileActivity.launch(
                                this@TeacherPartnerDetailActivity,
                                userIds, lessonDetail.id, lessonDetail.video_time, true, ""
                            )
                        }
                    }
                footerView.findViewById<TextView>(R.id.tvLeave).visibility =
                    if (detail.jtk_qingjia_show == "1") View.VISIBLE else View.GONE
                footerView.findViewById<TextView>(R.id.tvLeave)
                    .setOnClickListener {
                        //请假
                        val userIdList = mutableListOf<String>()
                        dataList.forEach { item ->
                            if (item.isSelected) {
                                userIdList.add(item.user_id)
                            }
                        }
                        if (userIdList.isEmpty()) {
                            ToastUtils.s(this@TeacherPartnerDetailActivity, "请选择学生")
                        } else {
                            val userIds = Joiner.on("#").join(userIdList)
                            // Leave and absence both open LeaveReasonActivity and differ only in
                            // the Boolean argument: false here and true in the tvKC handler.
                            LeaveReasonActivity.launch(
                                this@TeacherPartnerDetailActivity,
                                lessonDetail.id, "", false, userIds
                            )
                        }
                    }
                footerView.findViewById<TextView>(R.id.tvKC).visibility =
                    if (detail.jtk_kuangke_show == "1") View.VISIBLE else View.GONE
                footerView.findViewById<TextView>(R.id.tvKC)
                    .setOnClickListener {
                        //旷课
                        val userIdList = mutableListOf<String>()
                        dataList.forEach { item ->
                            if (item.isSelected) {
                                userIdList.add(item.user_id)
                            }
                        }
                        if (userIdList.isEmpty()) {
                            ToastUtils.s(this@TeacherPartnerDetailActivity, "请选择学生")
                        } else {
                            val userIds = Joiner.on("#").join(userIdList)
                            LeaveReasonActivity.launch(
                                this@TeacherPartnerDetailActivity,
                                lessonDetail.id, "", true, userIds
                            )
                        }
                    }
                footerView.findViewById<TextView>(R.id.tvChange).visibility =
                    if (detail.jtk_tiaoke_show == "1") View.VISIBLE else View.GONE
                footerView.findViewById<TextView>(R.id.tvChange)
                    .setOnClickListener { _ ->
                        //调课
                        val userIdList = mutableListOf<String>()
                        dataList.forEach { item ->
                            if (item.isSelected) {
                                userIdList.add(item.user_id)
                            }
                        }
                        if (userIdList.isEmpty()) {
                            ToastUtils.s(this@TeacherPartnerDetailActivity, "请选择学生")
                        } else {
                            val userIds = Joiner.on("#").join(userIdList)
                            // Opens the same time picker as the lesson-time row, but limited to
                            // the selected students by their joined ids.
                            SelectTimeActivity.launch(
                                this@TeacherPartnerDetailActivity, mLessonId, mLessonType,
                                detail.lesson_time, detail.lesson_start, userIds
                            )
                        }
                    }
            } else {
                // Builds one PartnerDetailFragment per lesson_details entry, titled by user_name.
                // Each fragment gets the whole detail and its own index.
                findViewById<RecyclerView>(R.id.studentRecycler).visibility = View.GONE
                findViewById<SlidingTabLayout>(R.id.slideTab).visibility = View.VISIBLE
                findViewById<ViewPager>(R.id.viewPager).visibility = View.VISIBLE
                val titles = mutableListOf<String>()
                val fragments = mutableListOf<PartnerDetailFragment>()
                detail.lesson_details.forEachIndexed { index, item ->
                    titles.add(item.user_name)
                    fragments.add(PartnerDetailFragment.newInstance(detail, index))
                }
                findViewById<ViewPager>(R.id.viewPager).adapter =
                    ViewPageAdapter(
                        supportFragmentManager,
                        fragments.toList(), titles.toTypedArray()
                    )
                // 设置页面监听，事例使用ViewPager
                findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(PageChangeListener())
                // The pager's adapter is set first because SlidingTabLayout.setViewPager builds
                // its tabs from that adapter's titles and throws if the adapter is null.
                findViewById<SlidingTabLayout>(R.id.slideTab).setViewPager(findViewById<ViewPager>(R.id.viewPager))
            }
        }
    }

    /**
     * Fields below are filled by handleData. roomType starts as "1" and the others as empty
     * strings until the first detail arrives.
     */
    private var roomType = "1"
    private var leadTime = ""
    private var startTime = ""
    private var totalTime = ""
    private var windowCount = "" // 窗口布局类型
    /**
     * Shared by the adapter and all header and footer handlers. Each handler reads the items'
     * current isSelected values when it runs.
     */
    private var dataList = ArrayList<LessonDetails>()

    /**
     * The `!!` on LESSON_ID and LESSON_TYPE throws if an intent lacks those extras. PRODUCT_ID may
     * be null.
     */
    private fun initIntent() {
        this.mLessonId = intent.getStringExtra(LESSON_ID)!!
        this.mProductId = intent.getStringExtra(PRODUCT_ID)
        this.mLessonType = intent.getStringExtra(LESSON_TYPE)!!
    }

    /**
     * Public and mutable. It holds the lesson id sent with check-in, the refetches and the
     * time-picker launches.
     */
    var mLessonId = ""

    /**
     * 分享弹框
     */
    private fun popShareWindow(
        view: View, appid: String, shareUrl: String, shareTitle: String,
        shareContent: String, shareImgUrl: String
    ) {
        // Each call inflates a fresh popup and replaces the one stored in mPopShare.
        val contentView: View =
            LayoutInflater.from(this).inflate(R.layout.layout_pop_share, null)
        // The last constructor argument makes the popup focusable, so it takes key input such as
        // back while shown.
        mPopShare = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        val tvShareWxFriend = contentView.findViewById<TextView>(R.id.tv_share_wx_friend)
        val tvShareWxGroup = contentView.findViewById<TextView>(R.id.tv_share_wx_group)

        tvShareWxFriend.setOnClickListener {
            // The friend option passes type 0 and the group option passes type 1 to doWXShare.
            // Either tap then dismisses the popup.
            doWXShare(appid, 0, shareUrl, shareTitle, shareContent, shareImgUrl)
            mPopShare?.dismiss()
        }
        tvShareWxGroup.setOnClickListener {
            doWXShare(appid, 1, shareUrl, shareTitle, shareContent, shareImgUrl)
            mPopShare?.dismiss()
        }
        mPopShare?.animationStyle = R.style.PopupWindow_Animation_Bottom
        mPopShare?.isTouchable = true
        mPopShare?.isOutsideTouchable = false
        mPopShare?.isFocusable = true
        // 这行代码有用
        mPopShare?.setBackgroundDrawable(BitmapDrawable())
        // Dismissal is handled by PopupDismissListener, which receives the popup, this activity
        // and the anchor view.
        mPopShare?.setOnDismissListener(PopupDismissListener(mPopShare!!, this, view))
        /** 设置背景色  */
        val lp = window.attributes
        // Sets the whole activity window to 0.4 alpha while the popup is shown.
        lp.alpha = 0.4f
        window.attributes = lp
        mPopShare?.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        mPopShare?.update()
    }

    private fun doWXShare(
        appId: String, type: Int, url: String, title: String,
        content: String, imgUrl: String
    ) {
        // The helper's static APP_ID is overwritten with the lesson's app id before this activity
        // is attached as its context.
        val wxapiHelper = WeiXinAPIHelper.getInstance()
        WeiXinAPIHelper.APP_ID = appId
        wxapiHelper.setContext(this)
        // When isUseAble returns false, nothing is shared and no message is shown.
        if (wxapiHelper.isUseAble()) {
            wxapiHelper.doShare(this, imgUrl, url, title, content, type)
        }
    }

    private fun checkPermissions() {
        // Below Android 6.0 permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }

        val permissionList = mutableListOf<String>()

        // Only the camera permission is checked. The request is sent only when it is missing,
        // using request code 9600.
        if (!checkPermissionCamera()) {
            permissionList.add(Manifest.permission.CAMERA)
        }
        if (permissionList.size < 1) {
            return
        }

        val permissions = permissionList.toTypedArray()
        ActivityCompat.requestPermissions(this, permissions, 9600)
    }

    private fun checkPermissionCamera() = ContextCompat.checkSelfPermission(
        this,
        Manifest.permission.CAMERA
    ) == PackageManager.PERMISSION_GRANTED


    /**
     * For request 9600, each denied permission shows a toast only when
     * shouldShowRequestPermissionRationale is true. Denials marked never-ask-again therefore stay
     * silent.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            9600 -> {
                for (i in 0 until grantResults.size) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            showToast("${permissions[i]} 权限未申请")
                        }
                    }
                }
            }
        }
        // Every result goes on to the superclass, which hands fragments (RxPermissions) theirs.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK for request code 8900 closes this screen. Every other result is ignored
        // apart from the superclass call.
        if (requestCode == 8900 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog is not cancelable and stays up until handleData hides it.
        ZLLoading.showDialog(this, "", false)
        // Runs on every resume, including returns from the time, leave and record screens, so
        // changes made there show up.
        getViewModel().getLessonDetails(mLessonType, mLessonId)
    }
}
