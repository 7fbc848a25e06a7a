/*
 * Checks where the splash screen sends the user. Agreeing to the privacy prompt with no login
 * leads to LoginActivity. A prior login() plus skipping the loading screen leads to MainActivity.
 * Rejecting the prompt kills the app's process. A seeded user whose office id, avatar or name is
 * blank goes to BindingInfoActivity. Each test opens SplashActivity and checks the class of the
 * next activity it started.
 */
package com.pribenix.artlearnteacher

import android.widget.TextView
import android.os.Process
import com.google.gson.JsonArray
import com.pribenix.AppTest
import com.pribenix.apublic.BindingInfoActivity
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.artlearnteacher.main.MainActivity
import com.pribenix.artlearnteacher.splash.SplashActivity
import com.pribenix.base.utils.PreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowProcess
import org.robolectric.util.ReflectionHelpers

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

    @Test
    fun rejectingPrivacyEndsTheApp() {
        open(SplashActivity::class.java)
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        click("tvPrivacyReject")
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun userMissingOfficeAvatarOrNameGoesToBinding() {
        for (field in listOf("office_id", "user_avatar", "user_name")) {
            server.reset()
            // Blanks one field of the first seeded user before login(), so each pass covers one
            // missing field; server.reset() first undoes the blanking of the previous pass.
            ReflectionHelpers.getField<JsonArray>(server.store(), "users")[0].asJsonObject.addProperty(field, "")
            login()
            PreferencesUtil.saveString(app, "showPrivacy", "0")
            val splash = open(SplashActivity::class.java)
            click("tvLoadingSkip")
            // The blanked field is the assertion message, so a failure names the field that sent
            // the user elsewhere.
            assertEquals(field, BindingInfoActivity::class.java.name, started(splash)!!.component!!.className)
        }
    }
}
