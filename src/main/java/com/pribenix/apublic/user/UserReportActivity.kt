/*
 * Shows the signed-in user's growth record. It asks the activity-scoped view model for the detail
 * of the cached user id, and fills the header fields and lesson list when the detail arrives. The
 * adapter wraps the same list the observer refills, and a row click opens the detail screen for
 * that row's lesson.
 */
package com.pribenix.apublic.user

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.UserReportAdapter
import com.pribenix.apublic.study.TeacherPartnerDetailActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.Lesson
import com.pribenix.base.bean.UserDetailBean
import com.pribenix.base.utils.ImageUtils
import com.pribenix.base.utils.UserCache
import kotlinx.android.synthetic.main.activity_user_report.*

class UserReportActivity : BaseActivity(R.layout.activity_user_report) {

    companion object {
        /**
         * Takes no extras, because init reads the user id from UserCache.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, UserReportActivity::class.java))
        }
    }

    private var dataList = mutableListOf<Lesson>()
    // The adapter holds this exact list, so the list must be changed in place; assigning a new
    // list to dataList would leave the adapter showing the old items.
    private var adapter = UserReportAdapter(R.layout.item_user_report, dataList)

    // Created on first use and scoped to this activity.
    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }


    override fun init() {
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        bar.findViewById<TextView>(R.id.tvTitle).text = "成长档案"

        // Only the user id is passed; the other four arguments are left empty.
        mViewModel.getUserDetail("", "", "", UserCache.getUserId(), "")

        mViewModel.userDetailData.observe(this, { bean: UserDetailBean ->
            ImageUtils.getInstance()!!.displayCircleImage(
                imgHead,
                bean.student_img_url
            )
            // Each summary field is shown exactly as the bean holds it, with no formatting.
            tvName.text = bean.student_name
            tvNameSub.text = bean.exceed_percent
            tv1.text = bean.lesson_sum
            tv2.text = bean.lesson_main
            tv3.text = bean.lesson_sparring
            tv4.text = bean.date_reg
            tv5.text = bean.date_begin
            tv6.text = bean.date_recent
            // The click handler below indexes this list by adapter position, so both must hold the
            // same items. A re-sent detail replaces the list.
            dataList.clear()
            dataList.addAll(bean.lesson_list)
            adapter.notifyDataSetChanged()
        })

        // Rows appear only after the detail arrives and notifyDataSetChanged runs in the observer.
        recyclerView.adapter = adapter
        // Both branches open the lesson detail with the row's lesson_type: "1" is a main lesson, any
        // other value, including an empty string, a partner lesson.
        adapter.setOnItemClickListener { _, _, position ->
            if ("1" == dataList[position].lesson_type) {
                TeacherPartnerDetailActivity.launch(
                    this,
                    dataList[position].lesson_id,
                    "",
                    dataList[position].lesson_type
                )

            } else {
                TeacherPartnerDetailActivity.launch(
                    this,
                    dataList[position].lesson_id,
                    "",
                    dataList[position].lesson_type
                )
            }

        }
    }


}
