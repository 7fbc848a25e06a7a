/*
 * Shows a splash screen that settles the privacy prompt, runs a short countdown, then asks the
 * shared view model for user info and routes on the result. init wires the skip label, runs the
 * checks and subscribes to loginInfoLiveData. checkPrivacy shows the privacy window or moves on to
 * checkYongHu, which shows the user-agreement window or starts the countdown. A tap on skip or the
 * timer's finish calls getUserInfo, and the observer caches the returned user and opens the main,
 * binding or login page.
 */
package com.pribenix.artlearnteacher.splash

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.jpush.android.api.JPushInterface
import com.pribenix.apublic.BindingInfoActivity
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.artlearnteacher.R
import com.pribenix.artlearnteacher.main.MainActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.utils.PreferencesUtil
import com.pribenix.base.utils.UserCache
import com.pribenix.component.privacywindow.PrivacyListener
import com.pribenix.component.privacywindow.PrivacyPopWindow

class SplashActivity : BaseActivity(R.layout.activity_splash) {

    /**
     * Created only in startCountDown; the skip handler, the timer's own finish and onDestroy all
     * cancel this same instance.
     */
    private lateinit var downCounter: SplashDownCounter

    private val countSeconds = 3

    private val mViewModel: BViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }


    override fun initTitleBar() {
        supportActionBar?.hide()
        // This flag makes the status bar icons dark, for use over a light background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        findViewById<TextView>(R.id.tvLoadingSkip).setOnClickListener() {
            // Stopping the timer first keeps its onFinish from requesting user info a second time.
            downCounter.cancel()
            mViewModel.getUserInfo()
        }

        checkPermissions()
        checkUpgrade()
        checkPrivacy()

        // A non-null result is copied into UserCache before jump2MainPage, which reads the id,
        // office, avatar and name back from that cache; a null result goes straight to login.
        mViewModel.loginInfoLiveData.observe(this, Observer { bean ->
            if (bean != null) {
                UserCache.setUserId(bean.id)
                UserCache.setToken(bean.token)
                UserCache.setUserName(this, bean.user_name)
                UserCache.setUserAvatar(this, bean.user_avatar)
                UserCache.setUserPhone(this, bean.user_phone)
                UserCache.setOfficeName(bean.office_name)
                UserCache.setOfficeId(bean.office_id)
                jump2MainPage()
            } else {
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("logined_activity", MainActivity::class.java)
                intent.putExtra("show_close", false)
                startActivity(intent)
                // Finishing removes the splash from the back stack, so going back from login does
                // not return here.
                finish()
            }
        })
    }

    override fun onDestroy() {
        // A countdown still running would otherwise hold this screen and request user info later.
        if (::downCounter.isInitialized) downCounter.cancel()
        super.onDestroy()
    }


    private fun startCountDown() {
        // The label is set before the timer runs; later ticks divide the remaining milliseconds by
        // 1000, so 2400 ms left shows 2.
        findViewById<TextView>(R.id.tvLoadingSkip).text = "跳过 ${countSeconds}"
        downCounter = SplashDownCounter((countSeconds * 1000).toLong(), 1000L)
        downCounter.start()
    }

    private fun checkPermissions() {}

    private fun checkUpgrade() {}


    private fun checkPrivacy() {
        PreferencesUtil.saveString(this, "showUser", "0")
        // A missing key defaults to "1", so the privacy window shows on first launch; agreeing
        // stores "0", so later launches skip it.
        if ("1" == PreferencesUtil.readString(this, "showPrivacy", "1")) {
            showPrivacy()
        } else {
            checkYongHu()
        }
    }

    private fun checkYongHu() {
        if ("1" == PreferencesUtil.readString(this, "showUser", "1")) {
            showYongHu()
        } else {
            startCountDown()
        }
    }

    private fun showYongHu() {
        val context = this
        PrivacyPopWindow.show(
            context,
            "用户协议",
            "http://api.company.example/yonghu.html",
            object : PrivacyListener {
                override fun onAgreed() {
                    PreferencesUtil.saveString(context, "showUser", "0")
                    // The countdown starts only after this agreement is stored, so user info is
                    // never requested while this window is open.
                    startCountDown()
                }

                override fun onReject() {
                    // Rejecting either agreement ends the whole app process, not just this screen.
                    android.os.Process.killProcess(android.os.Process.myPid())
                }
            })
    }

    private fun showPrivacy() {
        val context = this
        PrivacyPopWindow.show(context,
            "隐私协议",
            "http://api.company.example/yinsiteacher.html",
            object : PrivacyListener {
                override fun onAgreed() {
                    PreferencesUtil.saveString(context, "showPrivacy", "0")
                    checkYongHu()
                    // The push library is initialized only after the privacy agreement is
                    // accepted.
                    JPushInterface.init(context)
                }

                override fun onReject() {
                    android.os.Process.killProcess(android.os.Process.myPid())
                }
            })
    }

    // Goes to login without a user id, to binding without office, avatar or name, else to the main page
    private fun jump2MainPage() {
        val userId = UserCache.getUserId() ?: ""
        // The elvis turns a null id into an empty string, so both a null id and an empty id take
        // the login branch.
        if (userId.isNullOrEmpty()) {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("logined_activity", MainActivity::class.java)
            intent.putExtra("show_close", false)
            startActivity(intent)
            finish()
        } else {
            val schoolId = UserCache.getOfficeId()
            if (schoolId.isNotEmpty() && !UserCache.getUserAvatar(this).isNullOrEmpty() && !UserCache.getUserName(
                    this
                ).isNullOrEmpty()
            ) {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            } else {
                BindingInfoActivity.launch(this, MainActivity::class.java)
                finish()
            }
        }
    }

    inner class SplashDownCounter(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            cancel()
            mViewModel.getUserInfo()
        }

        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.tvLoadingSkip).text = "跳过 ${millisUntilFinished / 1000}"
        }
    }
}
