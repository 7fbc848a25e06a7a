/*
 * Tests the web page's back handling through its history, the test video page, the tool fragments'
 * launch targets and the sheets list. Fragments are shown inside a bare FragmentActivity. Back is
 * sent as a key-down and key-up pair, so the activity's own back handling runs rather than a
 * direct call.
 */
package com.pribenix.apublic

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.pribenix.AppTest
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.apublic.sheet.SheetsActivity
import com.pribenix.apublic.teacher.TestVidePlayerlActivity
import com.pribenix.apublic.tool.ToolFragment
import com.pribenix.apublic.webpage.WebPage
import com.pribenix.apublic.webpage.WebViewActivity
import com.pribenix.artlearnteacher.tools.TeacherToolFragment
import com.pribenix.base.pdf.PDFResponse
import com.pribenix.live.CameraMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PagesTest : AppTest() {
    /**
     * Depth-first search for the first WebView in a view tree.
     */
    private fun webView(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /**
     * Sends a full back key press, down then up, and idles so its effect settles.
     */
    private fun back(a: android.app.Activity) = a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        .also { a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)); idle() }

    @Test
    fun webPageLoadsTheUrlAndBackWalksItsHistoryThenCloses() {
        WebPage.launchUrl(launcher, "${server.url()}/agreement", false, true, "协议")
        val a = open(WebViewActivity::class.java, started(launcher)!!)
        val wv = webView(a.window.decorView)!!
        val web = shadowOf(wv)
        assertEquals("${server.url()}/agreement", web.lastLoadedUrl)
        // History is seeded directly on the shadow so that exactly one back step is available.
        web.pushEntryToHistory("${server.url()}/agreement")
        web.pushEntryToHistory("${server.url()}/next")
        back(a)
        assertFalse(a.isFinishing)
        // After one step back no history is left, so the next back closes the activity.
        assertFalse(wv.canGoBack())
        back(a)
        assertTrue(a.isFinishing)
    }

    @Test
    fun testVideoShowsThePlayerAndBackCloses() {
        val a = open(TestVidePlayerlActivity::class.java)
        // The player view must be on screen right after the page opens.
        assertTrue(view<View>("ivCourseVideo").isShown)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    private fun <T : Fragment> show(f: T): FragmentActivity =
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get().also {
            // commitNow adds the fragment at once, so its views exist before any click.
            it.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
            idle()
        }

    @Test
    fun toolPagesOpenCameraSheetsOrLogin() {
        // Before login, the sheet entry leads to the login screen, while the camera entry opens
        // the camera screen either way.
        var a = show(ToolFragment())
        click("lySheet")
        assertEquals(LoginActivity::class.java.name, started(a)!!.component!!.className)
        click("cameraContainer")
        assertEquals(CameraMainActivity::class.java.name, started(a)!!.component!!.className)
        // After login, the same entry opens the sheets list instead.
        login()
        click("lySheet")
        assertEquals(SheetsActivity::class.java.name, started(a)!!.component!!.className)
        // The teacher tool fragment sends its camera entry to the sheets list.
        a = show(TeacherToolFragment())
        click("cameraContainer")
        assertEquals(SheetsActivity::class.java.name, started(a)!!.component!!.className)
    }

    @Test
    fun sheetsListTheTeachersFiles() {
        login()
        open(SheetsActivity::class.java)
        val expected = server.store().call("FileList", JsonObject().apply { addProperty("user_id", "1001") })
            .getAsJsonArray("data").map { it.asJsonObject.get("file_name").asString }
        // Pins the seeded file names so an empty store cannot make the final comparison pass with
        // nothing listed.
        assertEquals(listOf("小步舞曲.pdf", "车尔尼599 第21-30条.pdf"), expected)
        assertEquals(expected, listRows().map { (it as PDFResponse.PDFFile).file_name })
    }
}
