/*
 * Shows this week's lessons for the logged-in user, reloading on each resume and on
 * pull-to-refresh. Without a UserCache user id, getData clears the list and shows the login
 * prompt. Otherwise it loads page 1 of ProjectData.getLessonList between DateUtils' week start and
 * week end on a MainScope, replaces dataList and toggles the empty text. Tapping a row opens
 * TeacherPartnerDetailActivity for that lesson.
 */
package com.pribenix.apublic.study

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pribenix.apublic.R
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.base.bean.StudyData
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.DateUtils
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import kotlinx.android.synthetic.main.fragment_study.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class StudyFragment : BaseFragment(R.layout.fragment_study) {

    /**
     * Main-thread scope, so results can update dataList and views without switching threads; it is
     * cancelled in onDestroy.
     */
    private val scope = MainScope()
    private val dataList = ArrayList<StudyData>()
    /**
     * The adapter is built over dataList itself, so every change to dataList must be followed by a
     * notify call.
     */
    private val adapter = object : BaseQuickAdapter<StudyData, BaseViewHolder>(R.layout.item_study_lesson, dataList) {
        override fun convert(holder: BaseViewHolder, item: StudyData) {
            // product_name is preferred, and an empty one falls back to lesson_name.
            holder.setText(R.id.tvLessonName, item.product_name.ifEmpty { item.lesson_name })
                .setText(R.id.tvLessonTime, "${item.lesson_time}  ${item.lesson_times}")
                .setText(R.id.tvStudentName, item.user_name)
                .setText(R.id.tvLessonStatus, item.lesson_status_name)
        }
    }

    override fun init() {
        studyRecycler.layoutManager = LinearLayoutManager(context)
        studyRecycler.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val item = dataList[position]
            TeacherPartnerDetailActivity.launch(requireContext(), item.lesson_id, item.product_id, item.lesson_type)
        }
        tvLogin.setOnClickListener { startActivity(Intent(context, LoginActivity::class.java)) }
        swipeRefresh.setOnRefreshListener { getData() }
    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun getData() {
        if (UserCache.userId.isEmpty()) {
            swipeRefresh.isRefreshing = false
            dataList.clear()
            adapter.notifyDataSetChanged()
            tvLogin.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE
            return
        }
        tvLogin.visibility = View.GONE
        tvWeek.text = "本周课程（${DateUtils.getWeekStart()} 至 ${DateUtils.getWeekEnd()}）"
        scope.launch {
            try {
                val response = ProjectData.getLessonList(DateUtils.getWeekStart(), DateUtils.getWeekEnd(), "", "", 1)
                if (response.code == "0") {
                    dataList.clear()
                    dataList.addAll(response.data ?: emptyList())
                    // A null data field empties the list, since an empty list is added after the
                    // clear.
                    adapter.notifyDataSetChanged()
                } else {
                    Utils.showToast(context, response.msg)
                }
            } catch (e: Exception) {
                Utils.showToast(context, "网络错误")
            }
            // Safe calls, because the synthetic views may be null if the view was destroyed before
            // the request ended.
            swipeRefresh?.isRefreshing = false
            // Runs after both success and failure, so even a failed request stops the spinner and
            // shows the empty text when the list is empty.
            tvEmpty?.visibility = if (dataList.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    companion object {
        fun newInstance(): BaseFragment {
            return StudyFragment()
        }
    }
}
