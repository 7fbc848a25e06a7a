/*
 * Prefills the name and phone from the TeacherInfo extra and shows its office. submit calls
 * ProjectData.updateUserInfo on the IO dispatcher with the edited name and phone plus the original
 * avatar and office id. A reply code of "0" writes the name and phone into UserCache and closes
 * the screen; otherwise the server message or the exception text is toasted.
 */
package com.pribenix.apublic.teacher

import android.content.Context
import android.content.Intent

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.pribenix.apublic.R
import com.pribenix.apublic.api.teacher.TeacherInfo
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils

import kotlinx.android.synthetic.main.activity_teacher_update_info.*
import kotlinx.android.synthetic.main.title_bar_screens.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The teacher's information in a form, saved with UserUpdate.
 */
class TeacherUpdateInfoActivity : BaseActivity(R.layout.activity_teacher_update_info) {

    companion object {
        fun launch(context: Context, teacherInfo: TeacherInfo) {
            val intent = Intent(context, TeacherUpdateInfoActivity::class.java)
            intent.putExtra("teacher_info", teacherInfo)
            context.startActivity(intent)
        }
    }

    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    /**
     * Starts as a default TeacherInfo and is replaced in init; submit reads the avatar and office
     * id from it, so a missing extra sends the default values.
     */
    private var info = TeacherInfo()

    override fun init() {
        tvTitle.text = "教师认证"
        imgBack.setOnClickListener { finish() }
        info = intent.getSerializableExtra("teacher_info") as TeacherInfo? ?: TeacherInfo()
        etName.setText(info.user_name)
        etPhone.setText(info.user_phone)
        tvOffice.text = info.office_name
        btnSubmit.setOnClickListener { submit() }
    }

    private fun submit() {
        val name = etName.text.toString().trim()
        val phone = etPhone.text.toString().trim()
        // The values are trimmed, so blank input fails this check and nothing is sent.
        if (name.isEmpty() || phone.isEmpty()) {
            Utils.showToast(this, "请填写姓名和手机号")
            return
        }
        // Nothing blocks repeated taps, so each tap starts its own request in the ViewModel's
        // scope.
        mViewModel.viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    ProjectData.updateUserInfo(name, info.user_avatar, phone, info.office_id)
                }
                if ("0" == response.code) {
                    // The cache is updated only after the server accepts, so a rejected or failed
                    // request leaves the cached name and phone untouched.
                    UserCache.setUserName(this@TeacherUpdateInfoActivity, name)
                    UserCache.setUserPhone(this@TeacherUpdateInfoActivity, phone)
                    Utils.showToast(this@TeacherUpdateInfoActivity, "提交成功")
                    finish()
                } else {
                    Utils.showToast(this@TeacherUpdateInfoActivity, response.msg)
                }
            } catch (e: Exception) {
                Utils.showToast(this@TeacherUpdateInfoActivity, e.toString())
            }
        }
    }
}
