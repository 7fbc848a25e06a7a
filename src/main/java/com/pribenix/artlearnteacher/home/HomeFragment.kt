/*
 * Shows a teacher's home dashboard: counts, income figures and this month's lesson numbers, plus
 * shortcuts to the other screens. Home data is requested from BViewModel on every resume, on
 * getData and on one event type, and comes back through the homeData observer. The observer caches
 * it in teacherHomeData and redraws the views. The video and more shortcuts read that cache, so
 * they do nothing until one non-null emission has arrived. The certificate shortcut goes through
 * TeacherViewModel instead, so init must have run initViewModel before that view is clicked.
 */
package com.pribenix.artlearnteacher.home

import android.app.AlertDialog
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.orhanobut.hawk.Hawk
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.category.TeacherApiHelper
import com.pribenix.apublic.api.category.TeacherInfoRequestContent
import com.pribenix.apublic.api.category.TeacherViewModelFactory
import com.pribenix.apublic.api.teacher.TeacherInfo
import com.pribenix.apublic.api.teacher.TeacherInfoResponse
import com.pribenix.apublic.check.CheckMainActivity
import com.pribenix.apublic.course.HomeCourseActivity
import com.pribenix.apublic.course.TeacherCourseListActivity
import com.pribenix.apublic.curriculum.CourseManagerActivity
import com.pribenix.apublic.curriculum.CurriculumListActivity
import com.pribenix.apublic.order.MyOrderActivity
import com.pribenix.apublic.study.AllStudentListActivity
import com.pribenix.apublic.study.NeedMoneyActivity
import com.pribenix.apublic.teacher.SalaryList
import com.pribenix.apublic.teacher.TeacherInfoActivity
import com.pribenix.apublic.teacher.TeacherUpdateInfoActivity
import com.pribenix.apublic.teacher.TeacherViewModel
import com.pribenix.apublic.webpage.WebPage
import com.pribenix.artlearnteacher.R
import com.pribenix.artlearnteacher.activity.StaticsActivity
import com.pribenix.artlearnteacher.mine.MyIncomeActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.EventBusMessage
import com.pribenix.base.bean.TeacherHomeBean
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.network.Resource
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.DateUtils
import com.pribenix.base.utils.NotificationUtil
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.component.ZLLoading
import com.pribenix.live.CameraVideoPlayActivity
import kotlinx.android.synthetic.main.fragment_home.*
import java.text.SimpleDateFormat
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Set up by init, which wires the click listeners, creates teacherModel and then starts observing
 * home data.
 */
class HomeFragment : BaseFragment(R.layout.fragment_home) {
    /**
     * Created on first access and scoped to this fragment, so onResume, getData, init and
     * onMessageEvent all share one instance and one homeData stream.
     */
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }
    /**
     * Must be assigned by initViewModel before checkUserStatus runs, or reading it throws.
     */
    private lateinit var teacherModel: TeacherViewModel
    /**
     * Null until homeData emits a non-null value; a later null emission clears it, but the views
     * keep their last values.
     */
    private var teacherHomeData: TeacherHomeBean? = null

    /**
     * Refreshes on every return to the foreground, so changes made on the screens opened from here
     * show up when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.getHomeData()
    }

    /**
     * Public hook so code outside this fragment can trigger a reload; the result still arrives
     * through the homeData observer.
     */
    fun getData() {
        mViewModel.getHomeData()
    }

    override fun init() {
        initViews()
        initViewModel()
        // Uses the fragment as lifecycle owner, so updates are only delivered while it is at least
        // started and the observer is removed when it is destroyed.
        mViewModel.homeData.observe(this, Observer {
            teacherHomeData = it
            if (teacherHomeData != null) {
                updateUI(teacherHomeData!!)
            }
        })

        // ask at most once a day to enable notifications
        if (("" == Hawk.get<String>("PUSH" + getToday(Date()), ""))) {
            // The day's key is written only when notifications are off. On a day they are on, the
            // check runs again on every init, and the dialog can still appear later that day if
            // the user turns them off.
            if (!NotificationUtil.isNotificationEnable(activity)) {
                Hawk.put("PUSH" + getToday(Date()), "1")
                val builder = AlertDialog.Builder(activity).setMessage("请打开通知，接受上课提醒？")
                    .setPositiveButton("确定") { dialog, _ ->
                        NotificationUtil.goSetting(activity)
                        dialog.dismiss()
                    }
                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                builder.create().show()
            }
        }
    }

    private fun initViews() {
        tvManagerIncome.setOnClickListener { startActivity(Intent(context, MyIncomeActivity::class.java)) }
        tvTeacherCertificate.setOnClickListener {
            checkUserStatus()
        }
        tvManagerOrder.setOnClickListener { startActivity(Intent(context, MyOrderActivity::class.java)) }
        tvSheetManager.setOnClickListener { startActivity(Intent(context, SalaryList::class.java)) }
        tvManagerCourse.setOnClickListener { startActivity(Intent(context, CourseManagerActivity::class.java)) }
        tvManagerLesson.setOnClickListener {
            WebPage.launchUrl(
                requireContext(),
                "http://admin.school.example/user/teacher_lesson_details.aspx?id=" + UserCache.userId,
                false,
                true,
                "我的课表"
            )
        }
        tvMyCourse.setOnClickListener { startActivity(Intent(context, CurriculumListActivity::class.java)) }
        tvStudentList.setOnClickListener { startActivity(Intent(context, AllStudentListActivity::class.java)) }
        // For example, a room_number of "123" gives 123, while "12a" or "" gives 0.
        tvVideo.setOnClickListener {
            // Video needs loaded home data; a field that is not a plain integer string is passed
            // as 0.
            if (teacherHomeData != null) {
                CameraVideoPlayActivity.launch(
                    requireContext(),
                    teacherHomeData!!.user_trtc_id,
                    teacherHomeData!!.user_trtc_sig,
                    teacherHomeData!!.room_number.toIntOrNull() ?: 0,
                    teacherHomeData!!.sdkappld.toIntOrNull() ?: 0,
                    teacherHomeData!!.yuntuvideo.toIntOrNull() ?: 0
                )
            }
        }
        tvTest.setOnClickListener { CheckMainActivity.launch(requireContext()) }
        llMore.setOnClickListener { if (teacherHomeData != null) StaticsActivity.launch(requireContext()) }
        rlStudent.setOnClickListener { startActivity(Intent(context, AllStudentListActivity::class.java)) }
        rlLessonCount.setOnClickListener { startActivity(Intent(context, TeacherCourseListActivity::class.java)) }
        // Each month-range shortcut opens HomeCourseActivity for the span from
        // DateUtils.getMonthStart to getMonthEnd. The three trailing strings differ between the rl
        // views.
        rlAll.setOnClickListener {
            HomeCourseActivity.launch(
                requireContext(),
                DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(),
                "2",
                "",
                "0"
            )
        }
        rl1.setOnClickListener {
            HomeCourseActivity.launch(
                requireContext(),
                DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(),
                "",
                "1",
                "1"
            )
        }
        rl2.setOnClickListener {
            HomeCourseActivity.launch(
                requireContext(),
                DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(),
                "",
                "2",
                "1"
            )
        }
        rl3.setOnClickListener {
            HomeCourseActivity.launch(
                requireContext(),
                DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(),
                "",
                "9",
                "1"
            )
        }
        rl4.setOnClickListener {
            HomeCourseActivity.launch(
                requireContext(),
                DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(),
                "2",
                "1",
                "0"
            )
        }
        rl5.setOnClickListener {
            HomeCourseActivity.launch(
                requireContext(),
                DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(),
                "2",
                "2",
                "0"
            )
        }
        rl6.setOnClickListener {
            HomeCourseActivity.launch(
                requireContext(),
                DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(),
                "2",
                "9",
                "0"
            )
        }
        tvMakeLesson.setOnClickListener { NeedMoneyActivity.launch(requireContext()) }
        // Opens a mini program through the WXAPI SDK. The path carries the cached user and office
        // ids as query parameters.
        smallImage.setOnClickListener {
            val wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
            val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
            //需要跳转的小程序原始id
            req.userName = "YOUR_MINI_PROGRAM_ID"
            //需要跳转的小程序路径
            req.path =
                "/pages/index/index?user_id=" + UserCache.userId + "&source_id=2&office_id=" + UserCache.officeId
            //跳转的小程序类型：0 正式版
            req.miniprogramType = 0
            wxapi.sendReq(req)
        }
    }

    /**
     * Each click calls getTeacherInfo again and adds a new observer on the LiveData it returns.
     * The loading dialog opens on LOADING and closes on SUCCESS or ERROR; an error shows its
     * message as a toast.
     */
    private fun checkUserStatus() {
        val token = UserCache.token
        val id = UserCache.userId
        teacherModel.getTeacherInfo(TeacherInfoRequestContent(token, id)).observe(
            this,
            Observer { response: Resource<TeacherInfoResponse?>? ->
                if (response != null) {
                    when (response.status) {
                        Status.SUCCESS -> {
                            ZLLoading.hideDialog()
                            onGetTeacherInfo(response.data!!.data!!)
                        }
                        Status.ERROR -> {
                            ZLLoading.hideDialog()
                            Utils.showToast(context, response.message)
                        }
                        Status.LOADING -> {
                            ZLLoading.showDialog(context, "", true)
                        }
                    }
                }
            })
    }

    /**
     * A check_status of exactly "0" opens the screen for editing the teacher's details. Any other
     * value, null included, opens the read-only info screen. If the fragment is no longer
     * attached, context is null and neither screen opens.
     */
    private fun onGetTeacherInfo(teacherInfo: TeacherInfo) {
        if ("0" == teacherInfo.check_status) {
            val context = context
            if (context != null) {
                TeacherUpdateInfoActivity.launch(context, teacherInfo)
            }
        } else {
            val context = context
            if (context != null) {
                TeacherInfoActivity.launch(context, teacherInfo)
            }
        }
    }

    /**
     * Builds the chain Retrofit service, then TeacherApiHelper, then the factory, so
     * TeacherViewModel gets its data source through its constructor. The fragment-scoped provider
     * returns the same instance on later calls while the fragment lives.
     */
    private fun initViewModel() {
        teacherModel = ViewModelProviders.of(
            this,
            TeacherViewModelFactory(
                TeacherApiHelper(
                    RetrofitBuilder.getService(
                        ApiService::class.java,
                        ApiService.BASE_URL
                    )
                )
            )
        )
            .get(TeacherViewModel::class.java)
    }

    /**
     * Copies each field straight into its TextView. Only lesson_month_finish is replaced with "0"
     * when empty; the other fields are shown as they arrive. The date line is recomputed on every
     * update.
     */
    private fun updateUI(homeData: TeacherHomeBean) {
        tvDate.text = getToday(Date())

        tv_course_num.text = homeData.product_count
        tv_student_num.text = homeData.student_count
        tv_visist_num.text = if (homeData.lesson_month_finish.isEmpty()) "0" else homeData.lesson_month_finish
        tv_total_income.text = homeData.money_all
        tv_withdraw_income.text = homeData.money_payed
        tv_not_withdraw_income.text = homeData.money_pay

        tv11.text = homeData.month_main
        tv22.text = homeData.month_training
        tv33.text = homeData.month_try
        tv44.text = homeData.month_main_finish
        tv55.text = homeData.month_training_finish
        tv66.text = homeData.month_try_finish
    }

    /**
     * Runs on the main thread, so calling into the view model here is allowed. Messages of any
     * other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusMessage<*>) {
        if (event.msgType == 32) {
            mViewModel.getHomeData()
        }
    }

    /**
     * A new formatter is made on each call, with the pattern yyyy-MM-dd in the default locale. The
     * same string is the date line in updateUI and the suffix of the daily notification key in
     * init.
     */
    private fun getToday(date: Date): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        return sdf.format(date)
    }

    companion object {
        /**
         * Declared to return BaseFragment, so callers get the base type and not HomeFragment.
         */
        fun newInstance(): BaseFragment {
            return HomeFragment()
        }
    }
}
