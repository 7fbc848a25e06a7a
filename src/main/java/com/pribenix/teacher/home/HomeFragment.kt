/*
 * Shows a teacher's home dashboard. At start it builds two view models, requests the home summary
 * and, at most once a day, offers to open notification settings when notifications are off. The
 * home summary arrives through a LiveData observer that toggles a loading dialog, caches the
 * result in teacherHomeData and fills the counters and income labels. The video and statistics
 * entries read that cache, so they do nothing until the first successful load. The certificate
 * entry fetches teacher info on demand through a second view model and opens an edit or a detail
 * screen depending on its check status.
 */
package com.pribenix.teacher.home

import android.app.AlertDialog
import android.content.Intent
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.orhanobut.hawk.Hawk
import com.pribenix.apublic.api.category.TeacherApiHelper
import com.pribenix.apublic.api.category.TeacherInfoRequestContent
import com.pribenix.apublic.api.category.TeacherViewModelFactory
import com.pribenix.apublic.api.teacher.TeacherInfo
import com.pribenix.apublic.check.CheckMainActivity
import com.pribenix.apublic.course.HomeCourseActivity
import com.pribenix.apublic.course.TeacherCourseListActivity
import com.pribenix.apublic.curriculum.CourseManagerActivity
import com.pribenix.apublic.curriculum.CurriculumListActivity
import com.pribenix.apublic.order.MyOrderActivity
import com.pribenix.apublic.sheet.SheetsActivity
import com.pribenix.apublic.study.AllStudentListActivity
import com.pribenix.apublic.teacher.TeacherInfoActivity
import com.pribenix.apublic.teacher.TeacherUpdateInfoActivity
import com.pribenix.apublic.teacher.TeacherViewModel
import com.pribenix.apublic.webpage.WebPage
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.DateUtils
import com.pribenix.base.utils.NotificationUtil
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.component.ZLLoading
import com.pribenix.live.CameraVideoPlayActivity
import com.pribenix.teacher.R
import com.pribenix.teacher.activity.StaticsActivity
import com.pribenix.teacher.api.ApiService
import com.pribenix.teacher.api.home.HomeApiHelper
import com.pribenix.teacher.api.home.HomeRequestContent
import com.pribenix.teacher.api.home.HomeViewModelFactory
import com.pribenix.teacher.api.home.TeacherHomeData
import com.pribenix.artlearnteacher.mine.MyIncomeActivity
import java.text.SimpleDateFormat
import java.util.Date

/**
 * init relies on the layout view already existing, because initViews and updateUI call
 * requireView.
 */
class HomeFragment : BaseFragment(R.layout.fragment_home) {

    /**
     * Null until getHomeData succeeds; the video and statistics click handlers check it and ignore
     * taps while it is null.
     */
    private var teacherHomeData: TeacherHomeData? = null

    companion object {
        /**
         * Returns a fresh instance with no arguments bundle, typed as BaseFragment.
         */
        fun newInstance(): BaseFragment{
            return HomeFragment()
        }
    }

    /**
     * Both models are assigned in initViewModel; reading either before init runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: HomeViewModel
    private lateinit var teacherModel: TeacherViewModel

    /**
     * The order matters: listeners are attached first, then the view models are created, and only
     * then can getHomeData use viewModel.
     */
    override fun init() {
        initViews()
        initViewModel()
        getHomeData()

        // The daily key is PUSH followed by the yyyy-MM-dd day string, so the prompt appears at
        // most once per calendar day and again the next day if notifications are still off.
        val today = getToday(Date())
        // Hawk returns the given empty default when nothing is stored, so an empty result means
        // the key was not written today.
        val notPromptedToday: Boolean = ""==Hawk.get<String>("PUSH$today","")
        if(!NotificationUtil.isNotificationEnable(activity)&&notPromptedToday){
            // The flag is written before the dialog shows, so cancelling the dialog still counts
            // as prompted for today.
            Hawk.put("PUSH$today","1")
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            // Confirming calls NotificationUtil.goSetting with the host activity and then
            // dismisses; cancelling only dismisses.
            builder.setMessage("请打开通知，接受上课提醒？")
                .setPositiveButton("确定") { dialog, _ ->
                    run {
                        NotificationUtil.goSetting(activity)
                        dialog.dismiss()
                    }
                }
                .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
            builder.create()
            builder.show()
        }
    }

    /**
     * Each entry either starts an activity directly or hands the context to a launch helper; the
     * lesson entry opens a web page keyed by the cached user id.
     */
    private fun initViews() {
        requireView().findViewById<TextView>(R.id.tvManagerIncome).setOnClickListener {
            startActivity(Intent(context, MyIncomeActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvTeacherCertificate).setOnClickListener {
            checkUserStatus()
        }
        requireView().findViewById<TextView>(R.id.tvManagerOrder).setOnClickListener {
            startActivity(Intent(context, MyOrderActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvSheetManager).setOnClickListener {
            startActivity(Intent(context, SheetsActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvManagerCourse).setOnClickListener {
            startActivity(Intent(context, CourseManagerActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvManagerLesson).setOnClickListener {
            // The cached user id is appended as the id query parameter, and the last argument is
            // the page title.
            WebPage.launchUrl(requireContext(), "http://admin.example/user/teacher_lesson_details.aspx?id="+UserCache.getUserId(),false,true,"我的课表")
        }
        requireView().findViewById<TextView>(R.id.tvMyCourse).setOnClickListener {
            startActivity(Intent(context, CurriculumListActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.tvStudentList).setOnClickListener {
            startActivity(Intent(context, AllStudentListActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvVideo).setOnClickListener {
            // A tap before the home data has loaded does nothing.
            if (teacherHomeData != null) {
                // The numeric fields arrive as strings; toIntOrNull falls back to 0 on blank or
                // malformed text, so "12a" or "" becomes 0 rather than throwing.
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

        //自测
        requireView().findViewById<TextView>(R.id.tvTest).setOnClickListener {
            CheckMainActivity.launch(requireContext())
        }

        requireView().findViewById<LinearLayout>(R.id.llMore).setOnClickListener {
            if (teacherHomeData != null) {
                // The whole cached home data object is handed to the statistics screen.
                StaticsActivity.launch(requireContext(), teacherHomeData!!)
            }
        }


        //课程数据
        requireView().findViewById<RelativeLayout>(R.id.rlStudent).setOnClickListener {
            startActivity(Intent(context, AllStudentListActivity::class.java))
        }

        requireView().findViewById<RelativeLayout>(R.id.rlLessonCount).setOnClickListener {
            startActivity(Intent(context, TeacherCourseListActivity::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.rlAll).setOnClickListener {
            // This entry and the six tiles below all open HomeCourseActivity over the current
            // month's range from DateUtils and differ only in the two trailing string codes; rl1
            // to rl6 cover each pairing of "" or "2" with "1", "2" or "9".
            HomeCourseActivity.launch(requireContext(),DateUtils.getMonthStart(), DateUtils.getMonthEnd(),"2","")
        }
        //月度数据
        requireView().findViewById<RelativeLayout>(R.id.rl1).setOnClickListener {
            HomeCourseActivity.launch(requireContext(), DateUtils.getMonthStart(), DateUtils.getMonthEnd(), "", "1")
        }
        requireView().findViewById<RelativeLayout>(R.id.rl2).setOnClickListener {
            HomeCourseActivity.launch(requireContext(), DateUtils.getMonthStart(), DateUtils.getMonthEnd(), "2", "1")
        }
        requireView().findViewById<RelativeLayout>(R.id.rl3).setOnClickListener {
            HomeCourseActivity.launch(requireContext(), DateUtils.getMonthStart(), DateUtils.getMonthEnd(), "", "2")
        }
        requireView().findViewById<RelativeLayout>(R.id.rl4).setOnClickListener {
            HomeCourseActivity.launch(requireContext(), DateUtils.getMonthStart(), DateUtils.getMonthEnd(), "2", "2")
        }
        requireView().findViewById<RelativeLayout>(R.id.rl5).setOnClickListener {
            HomeCourseActivity.launch(requireContext(), DateUtils.getMonthStart(), DateUtils.getMonthEnd(), "", "9")
        }
        requireView().findViewById<RelativeLayout>(R.id.rl6).setOnClickListener {
            HomeCourseActivity.launch(requireContext(), DateUtils.getMonthStart(), DateUtils.getMonthEnd(), "2", "9")
        }


    }

    /**
     * Each tap starts a new request and observes it against this fragment's lifecycle; the loading
     * dialog shows during LOADING and hides on either outcome. Arguments go token first, then user
     * id, the reverse of the HomeRequestContent order in getHomeData.
     */
    private fun checkUserStatus(){
        val userToken = UserCache.getToken()
        val userId = UserCache.getUserId()
        teacherModel.getTeacherInfo(TeacherInfoRequestContent(userToken, userId)).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        // On SUCCESS the payload's data field is required; a null body would throw
                        // here.
                        onGetTeacherInfo(resource.data!!.data)
                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        Utils.showToast(context,resource.message)
                    }
                    Status.LOADING -> {
                        ZLLoading.showDialog(context,"",true)
                    }
                }
            }
        })
    }

    /**
     * Both branches skip silently when the fragment is detached and context is null.
     */
    private fun onGetTeacherInfo(teacherInfo: TeacherInfo) {
        // check_status 为 "0" 时进入编辑页，否则进入详情页
        if (teacherInfo.check_status == "0") {
            context?.let { it1 -> TeacherUpdateInfoActivity.launch(it1, teacherInfo) }
        } else {
            context?.let { it2 ->
                TeacherInfoActivity.launch(it2, teacherInfo)
            }
        }
    }

    /**
     * The home model talks to this module's ApiService at a fixed base URL, while the teacher
     * model uses the shared apublic ApiService with its BASE_URL. Both are scoped to this
     * fragment, so they outlive configuration changes with it.
     */
    private fun initViewModel() {
        viewModel = ViewModelProviders.of(
            this,
            HomeViewModelFactory(HomeApiHelper(RetrofitBuilder.getService(ApiService::class.java, "https://api.example/")))
        ).get(HomeViewModel::class.java)

        teacherModel = ViewModelProviders.of(
            this, TeacherViewModelFactory(
                TeacherApiHelper(
                    RetrofitBuilder.getService(
                        com.pribenix.apublic.api.ApiService::class.java, com.pribenix.apublic.api.ApiService.BASE_URL
                    )
                )
            )
        ).get(TeacherViewModel::class.java)
    }

    /**
     * The user id goes first, then the token. On success the payload is cached before updateUI
     * runs, so the click handlers see the same data that is displayed. An error shows only a
     * generic toast and leaves teacherHomeData unchanged.
     */
    private fun getHomeData() {
        val userId = UserCache.getUserId()
        val userToken = UserCache.getToken()
        viewModel.getHomeData(HomeRequestContent(userId, userToken)).observe(this, Observer {
            it?.let { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        ZLLoading.hideDialog()
                        teacherHomeData = resource.data!!.data
                        updateUI(resource.data!!.data)
                    }
                    Status.ERROR -> {
                        ZLLoading.hideDialog()
                        Toast.makeText(activity, "error", Toast.LENGTH_LONG).show()
                    }
                    Status.LOADING -> {
                        ZLLoading.showDialog(context,"",true)
                    }
                }
            }
        })
    }

    /**
     * Copies string fields straight into the labels; the date label shows today's date, not a date
     * taken from the payload.
     */
    private fun updateUI(homeData: TeacherHomeData) {
        val tvDate = requireView().findViewById(R.id.tvDate) as TextView
        tvDate.text = getToday(Date())

        val tvCourseNum = requireView().findViewById(R.id.tv_course_num) as TextView
        tvCourseNum.text = homeData.product_count

        val tvStudentNum = requireView().findViewById(R.id.tv_student_num) as TextView
        tvStudentNum.text = homeData.student_count

        val tvVisitNum = requireView().findViewById(R.id.tv_visist_num) as TextView
        // Only this field gets a fallback: an empty string shows as "0", while other empty fields
        // display blank.
        tvVisitNum.text = if (homeData.lesson_month_finish.isEmpty()) "0" else homeData.lesson_month_finish

        val tvTotalIncome = requireView().findViewById(R.id.tv_total_income) as TextView
        tvTotalIncome.text = homeData.money_all

        val tvWithdrawIncome = requireView().findViewById(R.id.tv_withdraw_income) as TextView
        tvWithdrawIncome.text = homeData.money_payed

        val tvNotWithdrawIncome = requireView().findViewById(R.id.tv_not_withdraw_income) as TextView
        tvNotWithdrawIncome.text = homeData.money_pay

        // The six tiles show month_main, month_training and month_try, each followed by its
        // _finish count.
        val tv11 = requireView().findViewById(R.id.tv11) as TextView
        tv11.text = homeData.month_main
        val tv22 = requireView().findViewById(R.id.tv22) as TextView
        tv22.text = homeData.month_main_finish
        val tv33 = requireView().findViewById(R.id.tv33) as TextView
        tv33.text = homeData.month_training
        val tv44 = requireView().findViewById(R.id.tv44) as TextView
        tv44.text = homeData.month_training_finish
        val tv55 = requireView().findViewById(R.id.tv55) as TextView
        tv55.text = homeData.month_try
        val tv66 = requireView().findViewById(R.id.tv66) as TextView
        tv66.text = homeData.month_try_finish
    }

    /**
     * Builds a new formatter on each call, using the default locale and time zone; the same string
     * serves as the visible date and as the daily prompt key.
     */
    private fun getToday(date: Date): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return formatter.format(date)
    }
}
