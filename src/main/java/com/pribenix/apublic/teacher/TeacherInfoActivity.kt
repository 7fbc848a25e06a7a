/*
 * Reads a TeacherInfo from the teacher_info extra and fills in the avatar through Glide, then the
 * name, phone, office and check status. Without the extra, only the title bar is set up.
 */
package com.pribenix.apublic.teacher

import android.content.Context
import android.content.Intent

import com.bumptech.glide.Glide
import com.pribenix.apublic.R
import com.pribenix.apublic.api.teacher.TeacherInfo
import com.pribenix.base.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_teacher_info.*
import kotlinx.android.synthetic.main.title_bar_screens.*

/**
 * The teacher's submitted certificate information, read only.
 */
class TeacherInfoActivity : BaseActivity(R.layout.activity_teacher_info) {

    companion object {
        fun launch(context: Context, teacherInfo: TeacherInfo) {
            val intent = Intent(context, TeacherInfoActivity::class.java)
            // TeacherInfo goes into the intent as a Serializable extra, which init casts back.
            intent.putExtra("teacher_info", teacherInfo)
            context.startActivity(intent)
        }
    }

    override fun init() {
        tvTitle.text = "教师认证"
        imgBack.setOnClickListener { finish() }
        // The cast to TeacherInfo? gives null for a missing extra, and the elvis operator then
        // returns early, leaving the views as the layout defines them.
        val info = intent.getSerializableExtra("teacher_info") as TeacherInfo? ?: return
        Glide.with(this).load(info.user_avatar).into(ivAvatar)
        tvName.text = info.user_name
        tvPhone.text = info.user_phone
        tvOffice.text = info.office_name
        tvCheckStatus.text = info.check_status_name
    }
}
