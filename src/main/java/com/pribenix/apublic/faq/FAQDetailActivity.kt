/*
 * Shows one FAQ entry that launch passes as a serialized extra; its title, time and content fill
 * three text views under a fixed title bar.
 */
package com.pribenix.apublic.faq

import android.app.Activity
import android.content.Intent

import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.http.bean.FAQBean

import kotlinx.android.synthetic.main.activity_faq_detail.*
import kotlinx.android.synthetic.main.title_bar_screens.*

class FAQDetailActivity : BaseActivity(R.layout.activity_faq_detail) {

    companion object {
        fun launch(activity: Activity, faq: FAQBean) {
            val intent = Intent(activity, FAQDetailActivity::class.java)
            intent.putExtra("faq", faq)
            activity.startActivity(intent)
        }
    }

    override fun init() {
        tvTitle.text = "问题详情"
        imgBack.setOnClickListener { finish() }
        // A missing or null extra returns early, which leaves the back button working and the
        // fields as laid out.
        val faq = intent.getSerializableExtra("faq") as FAQBean? ?: return
        tvFaqTitle.text = faq.faq_title
        tvFaqTime.text = faq.faq_time
        tvFaqContent.text = faq.faq_content
    }
}
