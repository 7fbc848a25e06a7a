/*
 * Shows a study plan text passed in as the plan extra, under a title and back button looked up
 * inside the included bar view.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity

class StudentInfoDetailActivity : BaseActivity(R.layout.activity_student_info_detail) {

    companion object {
        fun launch(context: Context, plan: String) {
            // No FLAG_ACTIVITY_NEW_TASK is added here, so the context passed in should be an
            // Activity.
            Intent(context, StudentInfoDetailActivity::class.java).apply {
                putExtra("plan", plan)
            }.also(context::startActivity)
        }
    }

    override fun init() {
        val bar = findViewById<View>(R.id.bar)
        bar.findViewById<TextView>(R.id.tvTitle).text = "学习计划"
        bar.findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        // A missing extra gives null, which the TextView shows as empty text.
        findViewById<TextView>(R.id.tvPlan).text = intent.getStringExtra("plan")
    }
}
