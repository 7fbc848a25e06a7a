package com.pribenix.artlearnteacher

import android.widget.TextView
import com.pribenix.AppTest
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.artlearnteacher.main.MainActivity
import com.pribenix.artlearnteacher.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun newUserAgreesToPrivacyAndLandsOnLogin() {
        val splash = open(SplashActivity::class.java)
        click("tvPrivacyAgree")
        idle(3500)
        assertEquals(LoginActivity::class.java.name, started(splash)!!.component!!.className)
    }

    @Test
    fun loggedInUserSkipsToMain() {
        login()
        val splash = open(SplashActivity::class.java)
        click("tvPrivacyAgree")
        click("tvLoadingSkip")
        idle()
        assertEquals(MainActivity::class.java.name, started(splash)!!.component!!.className)
    }
}
