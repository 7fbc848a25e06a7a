/*
 * Phone-and-password login: login() checks both fields and sends them, with the user_type extra,
 * through LoginViewModel, showing a loading dialog while the LiveData reports loading. On success
 * onLogined stores the user in UserCache, posts EventBus code 101, opens the optional
 * logined_activity class and finishes.
 */
package com.pribenix.apublic.login

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.pribenix.apublic.R
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.login.LoginApiHelper
import com.pribenix.apublic.api.login.LoginRequestContent
import com.pribenix.apublic.api.login.LoginViewModelFactory
import com.pribenix.apublic.api.login.UserInfo
import com.pribenix.base.EventBusMessage
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.component.ZLLoading
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus

class LoginActivity : BaseActivity(R.layout.activity_login) {

    /**
     * Lazy, so the Retrofit service is built only on the first login attempt; ViewModelProviders
     * keeps one instance per activity across configuration changes.
     */
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProviders.of(
            this,
            LoginViewModelFactory(LoginApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(LoginViewModel::class.java)
    }

    override fun initTitleBar() {
        supportActionBar?.hide()
    }

    override fun init() {
        // show_close defaults to true, so the close button shows unless a caller passes false.
        ivClose.visibility = if (intent.getBooleanExtra("show_close", true)) View.VISIBLE else View.GONE
        ivClose.setOnClickListener { finish() }
        tvLogin.setOnClickListener { login() }
    }

    private fun login() {
        val phone = etPhone.text.toString().trim()
        val password = etPassword.text.toString().trim()
        // Both fields are trimmed first, so input made only of spaces counts as empty.
        if (phone.isEmpty()) {
            Utils.showToast(this, "请输入手机号")
            return
        }
        if (password.isEmpty()) {
            Utils.showToast(this, "请输入密码")
            return
        }
        loginViewModel.login(LoginRequestContent(phone, password, intent.getStringExtra("user_type"))).observe(this) { res ->
            when (res.status) {
                Status.LOADING -> ZLLoading.showDialog(this, "", true)
                Status.SUCCESS -> {
                    ZLLoading.hideDialog()
                    // A success with a null body or null data only closes the dialog; nothing is
                    // stored and the screen stays open.
                    res.data?.data?.let { onLogined(it) }
                }
                Status.ERROR -> {
                    ZLLoading.hideDialog()
                    Utils.showToast(this, res.message ?: "")
                }
            }
        }
    }

    private fun onLogined(info: UserInfo) {
        UserCache.setUserId(info.id)
        UserCache.setToken(info.token)
        UserCache.setUserType(info.user_type)
        UserCache.setUserName(this, info.user_name)
        UserCache.setUserAvatar(this, info.user_avatar)
        UserCache.setUserPhone(this, info.user_phone)
        // Posted after UserCache is written, so subscribers reacting to code 101 can read the new
        // user from the cache.
        EventBus.getDefault().post(EventBusMessage(101, info))
        (intent.getSerializableExtra("logined_activity") as? Class<*>)?.let {
            startActivity(Intent(this, it))
        }
        finish()
    }
}
