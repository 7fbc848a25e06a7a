/*
 * Runs the app's start screen. It asks for privacy consent first, then shows a skippable
 * three-second countdown, then asks the view model for user info and sends the user to the main,
 * binding-info or login screen. Control moves from init through checkPrivacy, showPrivacy or
 * checkYongHu, then startCountDown. From there, either the timer's onFinish or a skip tap calls
 * getUserInfo. The loginInfoLiveData observer then writes the result into UserCache, and
 * jump2MainPage reads it back to choose the screen.
 */
package com.pribenix.teacher.splash

import android.content.Intent
import android.os.CountDownTimer
import android.os.Process
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.jpush.android.api.JPushInterface
import com.pribenix.apublic.BindingInfoActivity
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.utils.PreferencesUtil
import com.pribenix.base.utils.UserCache
import com.pribenix.component.privacywindow.PrivacyListener
import com.pribenix.component.privacywindow.PrivacyPopWindow
import com.pribenix.teacher.R
import com.pribenix.artlearnteacher.main.MainActivity

class SplashActivity : BaseActivity(R.layout.activity_splash) {

    /**
     * Set only by startCountDown, so it exists only once consent is given; onDestroy checks
     * isInitialized before cancelling it.
     */
    private lateinit var downCounter: SplashDownCounter

    /**
     * Used for both the timer length and the first label, so 3 gives a 3000 ms timer and a label
     * ending in 3.
     */
    private val countSeconds = 3

    /**
     * Lazy, so the view model is first created when init wires up the skip tap or the observer
     * runs.
     */
    private val mViewModel by lazy { ViewModelProvider(this)[BViewModel::class.java] }

    override fun initTitleBar() {
        supportActionBar?.hide()
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        findViewById<TextView>(R.id.tvLoadingSkip).setOnClickListener {
            downCounter.cancel()
            mViewModel.getUserInfo()
        }

        checkPermissions()
        checkUpgrade()
        checkPrivacy()

        // A non-null result is copied into UserCache before jump2MainPage, because that method
        // reads its decision only from the cache; null goes straight to login with MainActivity as
        // the screen to open after login and no close button.
        mViewModel.loginInfoLiveData.observe(this) {
            it?.apply {
                UserCache.userId = id
                UserCache.token = token
                UserCache.setUserName(this@SplashActivity, user_name)
                UserCache.setUserAvatar(this@SplashActivity, user_avatar)
                UserCache.setUserPhone(this@SplashActivity, user_phone)
                UserCache.officeName = office_name
                UserCache.officeId = office_id

                jump2MainPage()
            } ?: run {
                val intent = Intent(this@SplashActivity, LoginActivity::class.java)
                intent.putExtra("logined_activity", MainActivity::class.java)
                intent.putExtra("show_close", false)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun onDestroy() {
        // A countdown still running would otherwise hold this screen and open the next one later.
        if (::downCounter.isInitialized) downCounter.cancel()
        super.onDestroy()
    }

    private fun checkPrivacy() {
        // The user agreement prompt is always marked as accepted here.
        PreferencesUtil.saveString(this, "showUser", "0")
        // Missing key defaults to "1", so a first launch always shows the privacy popup until
        // onAgreed stores "0".
        if ("1" == PreferencesUtil.readString(
                this,
                "showPrivacy",
                "1"
            )
        ) {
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
        PrivacyPopWindow.show(
            this,
            "用户协议",
            "http://agreements.example/yonghu.html",
            object : PrivacyListener {
                override fun onAgreed() {
                    PreferencesUtil.saveString(this@SplashActivity, "showUser", "0")
                    startCountDown()
                }

                override fun onReject() {
                    // Rejecting ends the whole process, so the app never goes past this screen
                    // without agreement.
                    Process.killProcess(Process.myPid())
                }

            })
    }

    private fun showPrivacy() {
        PrivacyPopWindow.show(this, "隐私协议", "http://agreements.example/yinsiteacher.html", object :
            PrivacyListener {
            override fun onAgreed() {
                PreferencesUtil.saveString(this@SplashActivity, "showPrivacy", "0")
                checkYongHu()

                // The push SDK starts only after privacy consent, never on a launch that skips the
                // popup through the stored "0".
                JPushInterface.init(this@SplashActivity)
            }

            override fun onReject() {
                // Same as the other popup: rejection ends the process.
                Process.killProcess(Process.myPid())
            }

        })
    }

    private fun startCountDown() {
        findViewById<TextView>(R.id.tvLoadingSkip).text = "跳过 $countSeconds"
        (countSeconds * 1000L).let {
            downCounter = SplashDownCounter(it, 1000L)
            downCounter.start()
        }
    }

    private fun jump2MainPage() {
        val userId = UserCache.userId
        val token = UserCache.token
        // Either value missing means no usable session, so the user must log in.
        if (userId.isNullOrEmpty() || token.isNullOrEmpty()) {
            val intent = Intent(this@SplashActivity, LoginActivity::class.java)
            intent.putExtra("logined_activity", MainActivity::class.java)
            intent.putExtra("show_close", false)
            startActivity(intent)
            finish()
        } else {
            // A session with no office, avatar or name counts as an incomplete profile; the
            // binding screen is given MainActivity to open once it is done.
            if (UserCache.officeId.isEmpty() || UserCache.getUserAvatar(this).isNullOrEmpty() || UserCache.getUserName(
                    this
                ).isNullOrEmpty()
            ) {
                BindingInfoActivity.launch(this, MainActivity::class.java)
                finish()
            } else {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    inner class SplashDownCounter(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 2999 ms left shows 2.
            findViewById<TextView>(R.id.tvLoadingSkip).text = "跳过 ${millisUntilFinished / 1000}"
        }

        override fun onFinish() {
            cancel()
            // Same call as the skip tap, so both paths end in the loginInfoLiveData observer.
            mViewModel.getUserInfo()
        }
    }


    private fun checkPermissions() {
    }

    private fun checkUpgrade() {
    }
}
