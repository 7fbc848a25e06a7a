/*
 * Checks the main screen's tabs, its EventBus and push routing, back-to-exit, the update download
 * and the home tiles, all against the server store. page reads the home pager's current item, so
 * tab clicks are checked by index: 0 for home, 1 for study and 2 for mine. Two tests raise
 * app_rank in the store's app settings before opening MainActivity so that the update dialog
 * appears. Shown figures are compared with counts from lessons and rows.
 */
package com.pribenix.artlearnteacher

import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.os.Process
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.orhanobut.hawk.Hawk
import com.pribenix.AppTest
import com.pribenix.apublic.check.CheckMainActivity
import com.pribenix.apublic.course.HomeCourseActivity
import com.pribenix.apublic.course.TeacherCourseListActivity
import com.pribenix.apublic.curriculum.CourseManagerActivity
import com.pribenix.apublic.curriculum.CurriculumListActivity
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.apublic.order.MyOrderActivity
import com.pribenix.apublic.order.OrderDetailActivity
import com.pribenix.apublic.study.AllStudentListActivity
import com.pribenix.apublic.study.NeedMoneyActivity
import com.pribenix.apublic.study.TeacherPartnerDetailActivity
import com.pribenix.apublic.teacher.SalaryList
import com.pribenix.apublic.teacher.TeacherInfoActivity
import com.pribenix.apublic.webpage.WebViewActivity
import com.pribenix.artlearnteacher.activity.StaticsActivity
import com.pribenix.artlearnteacher.main.MainActivity
import com.pribenix.artlearnteacher.mine.MyIncomeActivity
import com.pribenix.base.EventBusMessage
import com.pribenix.base.utils.DateUtils
import com.pribenix.component.ZLViewPage
import com.pribenix.live.CameraVideoPlayActivity
import com.pribenix.push.PushBean
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.util.ReflectionHelpers
import java.util.Base64

class MainTest : AppTest() {
    /**
     * A getter, so each read sees the pager's current position.
     */
    private val page get() = view<ZLViewPage>("homeViewPager").currentItem

    @Test
    fun loggedOutUserIsAskedToLogInForStudyAndMine() {
        val main = open(MainActivity::class.java)
        // Without a login, both tabs start LoginActivity and the pager stays on page 0.
        for (tab in listOf("menu_study", "menu_mine")) {
            click(tab)
            assertEquals(LoginActivity::class.java.name, started(main)!!.component!!.className)
            assertEquals(0, page)
        }
    }

    @Test
    fun mainLoadsFromServerSwitchesPagesRoutesMessagesAndExits() {
        login()
        // Raising app_rank before the screen opens makes it show the update dialog checked below.
        ReflectionHelpers.getField<JsonObject>(server.store(), "app").addProperty("app_rank", "99")
        val main = open(MainActivity::class.java)
        // The stored signature is Base64, and its decoded text must start with sign:1001:, which
        // contains the logged-in user's id.
        assertTrue(String(Base64.getDecoder().decode(Hawk.get<String>("hawk_signature"))).startsWith("sign:1001:"))
        assertEquals("修复已知问题", (ShadowDialog.getLatestDialog() as AlertDialog)
            .findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The mine tab carries a badge.
        assertNotNull(view<BottomNavigationView>("bottomNavigation").getBadge(R.id.menu_mine))
        click("menu_study")
        assertEquals(1, page)
        click("menu_mine")
        assertEquals(2, page)
        click("menu_home")
        assertEquals(0, page)
        // Message type 103 switches to the study page.
        EventBus.getDefault().post(EventBusMessage(103))
        assertEquals(1, page)
        // Each push type starts its screen: 31 opens statistics, 11 opens an order for the bean's
        // id and 17 opens a lesson detail.
        for ((type, bean, cls) in listOf(Triple(31, PushBean(), StaticsActivity::class.java),
                Triple(11, PushBean("9001"), OrderDetailActivity::class.java),
                Triple(17, PushBean("3001", "1", "1"), TeacherPartnerDetailActivity::class.java))) {
            EventBus.getDefault().post(EventBusMessage(type, bean))
            // The ?. chain turns a missing start into a null mismatch instead of a
            // NullPointerException.
            assertEquals(cls.name, started(main)?.component?.className)
        }
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back press only warns, and the second kills the process, which ShadowProcess
        // records.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出APP", toast())
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }

    @Test
    fun updateDownloadsWithANotificationThenOpensTheInstaller() {
        login()
        ReflectionHelpers.getField<JsonObject>(server.store(), "app").addProperty("app_rank", "99")
        val main = open(MainActivity::class.java)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // 1.5 s of idling lets the download finish and post its notification.
        idle(1500)
        // Repeated started calls skip other intents until the install view. generateSequence stops
        // at the first null, so if no ACTION_VIEW intent was started, first throws.
        val install = generateSequence { started(main) }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer must be granted read access to the content URI.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val apk = app.cacheDir.listFiles()!!.single { it.name.endsWith(".apk") }
        // Reading through the content URI gives the same bytes as the cached APK, so the URI
        // points at that file.
        assertEquals(apk.readBytes().toList(), app.contentResolver.openInputStream(install.data!!)!!.readBytes().toList())
        // single requires exactly one notification, the download-finished one.
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("新版本下载完成", shown.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun homeShowsServerFiguresAndEachTileOpensItsScreen() {
        login()
        ReflectionHelpers.getField<JsonObject>(server.store(), "settings").addProperty("yuntuvideo", "")
        val main = open(MainActivity::class.java)
        // tv33 and tv44 show this month's counts, taken from the store by lessons with the given
        // extra arguments.
        assertEquals(lessons(DateUtils.getMonthStart(), DateUtils.getMonthEnd(), "9").toString(), view<TextView>("tv33").text)
        assertEquals(lessons(DateUtils.getMonthStart(), DateUtils.getMonthEnd(), "1", "2").toString(), view<TextView>("tv44").text)
        // Several ids can open one screen, and a value with spaces lists every view that should
        // open it.
        val tiles = mapOf(MyIncomeActivity::class.java to "tvManagerIncome", TeacherInfoActivity::class.java to "tvTeacherCertificate",
            MyOrderActivity::class.java to "tvManagerOrder", SalaryList::class.java to "tvSheetManager",
            CourseManagerActivity::class.java to "tvManagerCourse", WebViewActivity::class.java to "tvManagerLesson",
            CurriculumListActivity::class.java to "tvMyCourse", AllStudentListActivity::class.java to "tvStudentList rlStudent",
            CameraVideoPlayActivity::class.java to "tvVideo", CheckMainActivity::class.java to "tvTest",
            StaticsActivity::class.java to "llMore", TeacherCourseListActivity::class.java to "rlLessonCount",
            HomeCourseActivity::class.java to "rlAll rl1 rl2 rl3 rl4 rl5 rl6", NeedMoneyActivity::class.java to "tvMakeLesson")
        for ((cls, ids) in tiles) for (id in ids.split(" ")) {
            click(id)
            // The id is the assertion message, so a failure names the tile that started the wrong
            // screen.
            assertEquals(id, cls.name, started(main)?.component?.className)
        }
    }

    @Test
    fun studyListsThisWeeksLessonsAndMineShowsTheUser() {
        login()
        val main = open(MainActivity::class.java)
        click("menu_study")
        // The study list holds every lesson of the current week.
        assertEquals(lessons(DateUtils.getWeekStart(), DateUtils.getWeekEnd()), listRows("studyRecycler").size)
        tapListRow(0, "studyRecycler")
        assertEquals(TeacherPartnerDetailActivity::class.java.name, started(main)!!.component!!.className)
        click("menu_mine")
        // The three mine fields are joined with spaces so that one comparison covers them all.
        assertEquals("王老师 13800000001 朝阳校区", listOf("tvMineName", "tvMinePhone", "tvMineOffice")
            .joinToString(" ") { view<TextView>(it).text })
    }
}
