/*
 * Checks base-layer rules against the server store and Android shadows: the exact JSON body each
 * ProjectData call sends, how BViewModel turns replies into LiveData values, toasts or silence,
 * the DateUtils ranges against java.time, the FAQ list's empty placeholder, and the path handed
 * back when a video capture answers without result data. Each request is checked against
 * server.store().last(name), the body last recorded under that request name, so each check covers
 * only the call made just before it.
 */
package com.pribenix.base

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonParser
import com.orhanobut.hawk.Hawk
import com.pribenix.AppTest
import com.pribenix.apublic.faq.FAQActivity
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.record.LocalMedia
import com.pribenix.base.http.ProjectData
import com.pribenix.base.http.bean.ImageNineBean
import com.pribenix.base.utils.DateUtils
import com.pribenix.base.utils.UserCache
import java.time.DayOfWeek
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class BaseRulesTest : AppTest() {
    private fun sent(name: String, json: String, call: suspend () -> Any) {
        // Any exception from the call is swallowed, since only the body the server recorded is
        // checked, not the reply.
        runBlocking { runCatching { call() } }
        // The placeholders #id, #tk, #ut and #of each become a quoted pair from the cached user,
        // e.g. with user id 1001, {#id,"page":2} becomes {"user_id":"1001","page":2}.
        val me = mapOf("#id" to ("user_id" to UserCache.getUserId()), "#tk" to ("token" to UserCache.getToken()),
            "#ut" to ("user_type" to UserCache.getUserType()), "#of" to ("office_id" to UserCache.getOfficeId()))
        val expected = me.entries.fold(json) { s, e -> s.replace(e.key, "\"${e.value.first}\":\"${e.value.second}\"") }
        // Both sides are compared as parsed JSON, so key order in the expected text does not
        // matter, but value types do: "page":2 and "page":"2" differ.
        assertEquals(name, JsonParser.parseString(expected), server.store().last(name))
    }

    @Test
    fun requestBodiesCarryWhatTheirRulesSay() {
        login()
        // The 1.2 stored here must reappear as app_version in the UserLogAdd body at the end.
        Hawk.put("hawk_version", "1.2")
        sent("FAQList", """{#id,#tk,#ut,"page":2,"limit":10,"category_id":"1","is_common":"1"}""") {
            ProjectData.getFAQList(2, "1", true, "")
        }
        sent("FAQList", """{#id,#tk,#ut,"page":1,"limit":10,"category_id":"","keywords":"调课"}""") {
            ProjectData.getFAQList(1, "", false, "调课")
        }
        sent("ImageAdd", """{#id,#tk,"image":"x=","type":"1","lesson_id":"","student_id":"","user_sub_id":""}""") {
            ProjectData.addImage("x=", "1")
        }
        // A null argument is expected to go out as an empty string, as order_id does here.
        sent("OrderDetails", """{#id,#tk,"order_id":""}""") { ProjectData.getOrderDetail(null) }
        // Here limit is sent as the string "50" while FAQList sends page and limit as numbers, and
        // the typed comparison makes that difference part of the rule.
        sent("UserDetails", """{#id,#ut,"lesson_id":"","student_id":"","order_id":"","product_id":"","teacher_id":"",
            "lesson_type":"","category_id":"","page":1,"limit":"50"}""") {
            ProjectData.getUserDetail(null, null, null, null, null, 1, "50")
        }
        sent("OfficeList", """{#id,#tk,#ut,"category_id":"","keywords":"","page":"1","limit":"100"}""") {
            ProjectData.getOrganList()
        }
        sent("PublishAdd", """{#id,#tk,#ut,"category_id":"1","publish_info":"i","user_phone":"1","product_id":"p",
            "publish_imgs":[{"img_url":"a","localImageUrl":"","isShowDelete":false,"video_url":""}],
            "publish_videos":[{"video_img_url":"b","video_url":"b.mp4"}],"teacher_id":"t","student_id":"s","lesson_id":"l"}""") {
            // The second bean has a video_url, so it is expected only under publish_videos, with
            // its img_url as video_img_url; only the first bean goes to publish_imgs.
            ProjectData.updateAdvise("1", "i", "1", listOf(ImageNineBean("a"), ImageNineBean("b", video_url = "b.mp4")),
                "p", "t", "s", "l")
        }
        sent("LessonClose", """{#id,"lesson_id":"3001"}""") { ProjectData.closeLesson("3001") }
        sent("UserOrderList", """{#id,#ut,#of,#tk,"student_id":"","page":3,"limit":50}""") {
            ProjectData.getStudentClassList(null, 3)
        }
        // OfficeInfo carries only the QR url and the user type, with no user id or token.
        sent("OfficeInfo", """{"qr_code_url":"q",#ut}""") { ProjectData.getOfficeInfo("q") }
        sent("UserLogAdd", """{#id,#ut,#of,#tk,"log_address":"","device_system_name":"android","device_px":"",
            "device_system_version":"${Build.VERSION.RELEASE}","device_brand":"${Build.BRAND} ${Build.MODEL}",
            "app_version":"1.2","net_status":""}""") { ProjectData.updateUserLog(null, null, null) }
    }

    /**
     * Collects, in order, every value the LiveData emits from now on; observeForever needs no
     * lifecycle owner and is not removed here.
     */
    private fun <T> LiveData<T>.record() = mutableListOf<T>().also { list -> observeForever { list.add(it) } }

    @Test
    fun viewModelSetsDataOnCodeZeroToastsOtherCodesAndFailsQuietly() {
        login()
        val vm = BViewModel(app)
        val info = vm.loginInfoLiveData.record()
        val done = vm.handleDataLiveData.record()
        val faq = vm.faqListData.record()
        val video = vm.videoData.record()
        // All three requests are queued before idle(), so their replies are handled together and
        // each code-zero reply sets its data once.
        vm.getUserInfo()
        vm.checkInLesson("3001")
        vm.getFAQList("", false, "", 1)
        idle()
        assertEquals("1001", info.single()!!.id)
        assertEquals(listOf("4"), done)
        assertEquals(10, faq.single().size)
        // Lesson 9999 gets a non-zero code: its message is toasted and handleDataLiveData gets no
        // second value, so done keeps one entry.
        vm.checkInLesson("9999")
        idle()
        assertEquals("课程不存在", toast())
        assertEquals(1, done.size)
        val loading = vm.loadingData.record()
        vm.leaveNewClass("9999", "0", "病假")
        idle()
        assertEquals("上课记录不存在", toast())
        // loadingData goes true when leaveNewClass starts and false once the reply is handled,
        // even for a non-zero code.
        assertEquals(listOf(true, false), loading)
        // With a wrong token set, the toast count is read first, so the later equality proves that
        // none of the three calls below shows a toast.
        UserCache.setToken("wrong")
        val toasts = ShadowToast.shownToastCount()
        vm.getUserInfo()
        vm.getFAQList("", false, "", 1)
        vm.uploadVideoFile("/no/such.mp4")
        idle()
        assertEquals(toasts, ShadowToast.shownToastCount())
        // After these failures getUserInfo still posts null as its second value, getFAQList posts
        // nothing and uploadVideoFile of a missing file posts a single null.
        assertEquals(null, info[1])
        assertEquals(1, faq.size)
        assertEquals(listOf(null), video)
    }

    @Test
    fun dateRangesAroundToday() {
        fun d(s: String) = LocalDate.parse(s)
        val today = LocalDate.now()
        // Week start must be a Monday with today inside its seven days; every other helper is
        // checked against a java.time value built from today, e.g. getLastMonthEnd is the day
        // before the first of this month.
        val week = d(DateUtils.getWeekStart())
        val month = today.withDayOfMonth(1)
        assertEquals(DayOfWeek.MONDAY, week.dayOfWeek)
        assertEquals(true, week <= today && today <= week.plusDays(6))
        assertEquals(
            listOf(today, today.minusDays(1), week.plusDays(6), month, month.plusMonths(1).minusDays(1),
                month.minusMonths(1), month.minusDays(1), today.withDayOfYear(1), LocalDate.of(today.year, 12, 31)),
            listOf(DateUtils.getToday(), DateUtils.getYesterday(), DateUtils.getWeekEnd(), DateUtils.getMonthStart(),
                DateUtils.getMonthEnd(), DateUtils.getLastMonthStart(), DateUtils.getLastMonthEnd(),
                DateUtils.getYearStart(), DateUtils.getYearEnd()).map(::d))
    }

    @Test
    fun faqListShowsPlaceholderWhenNothingMatches() {
        login()
        // A keyword that no FAQ matches must give zero rows and a shown empty layout; an empty
        // keyword gives a first page of 10 rows and no placeholder.
        for ((keywords, rows) in listOf("没有这个问题" to 0, "" to 10)) {
            open(FAQActivity::class.java, "type" to "", "keywords" to keywords)
            val adapter = view<RecyclerView>("recyclerView").adapter as BaseQuickAdapter<*, *>
            assertEquals(rows, adapter.data.size)
            // A null emptyLayout counts as not shown.
            assertEquals(rows == 0, adapter.emptyLayout?.isShown == true)
        }
    }

    @Test
    fun videoCaptureAnsweredWithoutDataStillGivesItsOutput() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // Registering an activity for ACTION_VIDEO_CAPTURE lets the capture intent resolve, so
        // recordVideo can start it.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_VIDEO_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "cam"; name = "Cam" } })
        login()
        val a = open(FAQActivity::class.java)
        var got: String? = null
        a.recordVideo(object : BaseActivity.VideoBack {
            override fun imageBack(imgUrl: String) { got = imgUrl }
            override fun dismiss() {}
        })
        idle()
        val capture = shadowOf(a).nextStartedActivityForResult.intent
        // RESULT_OK with null data is a camera that wrote only to EXTRA_OUTPUT; the callback must
        // still get the real path that LocalMedia.generateLocalMedia gives for that output uri.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null)
        idle()
        val out = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals(LocalMedia.generateLocalMedia(a, out.toString()).realPath, got)
    }
}
