/*
 * Lets the user edit the name and phone held in UserCache. save checks both fields, then sends
 * them on a MainScope to ProjectData.updateUserInfo together with the cached avatar and office id.
 * On reply code "0" it writes them back to the cache and closes. The action bar is hidden in
 * favour of the title bar inside the bar view.
 */
package com.pribenix.apublic.user

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pribenix.apublic.R
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import kotlinx.android.synthetic.main.activity_user_info.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class UserInfoActivity : BaseActivity(R.layout.activity_user_info) {

    /**
     * Cancelled in onDestroy, which also cancels a save still in flight when the screen goes away.
     */
    private val scope = MainScope()

    override fun initTitleBar() {
        supportActionBar?.hide()
    }

    override fun init() {
        findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).text = "个人信息"
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        etName.setText(UserCache.getUserName(this))
        etPhone.setText(UserCache.getUserPhone(this))
        tvSave.setOnClickListener { save() }
    }

    private fun save() {
        val name = etName.text.toString().trim()
        val phone = etPhone.text.toString().trim()
        // The checks run on trimmed text, so input of only spaces is rejected, and the name is
        // checked before the phone.
        if (name.isEmpty()) {
            Utils.showToast(this, "请输入姓名")
            return
        }
        if (phone.isEmpty()) {
            Utils.showToast(this, "请输入手机号")
            return
        }
        scope.launch {
            try {
                val response = ProjectData.updateUserInfo(
                    name,
                    UserCache.getUserAvatar(this@UserInfoActivity),
                    phone,
                    UserCache.getOfficeId()
                )
                // The cache is written only after the server accepts, so a rejected save leaves
                // the cached values as they were.
                if (response.code == "0") {
                    UserCache.setUserName(this@UserInfoActivity, name)
                    UserCache.setUserPhone(this@UserInfoActivity, phone)
                    Utils.showToast(this@UserInfoActivity, "保存成功")
                    finish()
                } else {
                    Utils.showToast(this@UserInfoActivity, response.msg)
                }
            } catch (e: Exception) {
                // Every exception shows the same generic toast, and the screen stays open.
                Utils.showToast(this@UserInfoActivity, "网络错误")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }
}
