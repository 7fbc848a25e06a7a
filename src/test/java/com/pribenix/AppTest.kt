package com.pribenix

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManagerGlobal
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.login.LoginRequestContent
import com.pribenix.base.http.ProjectData
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.utils.UserCache
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubs.server.SchoolServer

/** The app's tests: one school server stand-in for the test JVM, reseeded before each test, and the app pointed at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: SchoolServer by lazy {
            SchoolServer.start(0).also { System.setProperty("school.server", it.url()) }
        }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetServer() {
        server.reset()
        Hawk.init(app).build()
        Hawk.deleteAll()
    }

    /** Logs in as the seeded teacher through the app's login call and caches the user as Splash does. */
    fun login(phone: String = "13800000001") {
        val api = RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)
        val info = runBlocking { api.login(Gson().toJson(LoginRequestContent(phone, "123456", null))) }.data!!
        UserCache.setUserId(info.id)
        UserCache.setToken(info.token)
        UserCache.setUserType(info.user_type)
        UserCache.setUserName(app, info.user_name)
        UserCache.setUserAvatar(app, info.user_avatar)
        UserCache.setUserPhone(app, info.user_phone)
        runBlocking { ProjectData.getUserInfo() }.data!!.let {
            UserCache.setOfficeId(it.office_id)
            UserCache.setOfficeName(it.office_name)
        }
    }

    fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, String>): T =
        open(cls, Intent(app, cls).apply { extras.forEach { putExtra(it.first, it.second) } })

    fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { idle() }

    /** Lets the main looper, its timers and the background calls run for about ms of real time. */
    fun idle(ms: Long = 600) {
        val end = System.currentTimeMillis() + ms
        do {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        } while (System.currentTimeMillis() < end)
    }

    fun started(a: Activity): Intent? = shadowOf(a).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The shown view of that id name in the topmost window that has one (activities, dialogs, popup windows). */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> view(name: String): T {
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val roots = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
        return roots.reversed().filter { it.isShown }.firstNotNullOfOrNull { it.findViewById<View>(id) } as T?
            ?: throw AssertionError("no view $name on screen")
    }

    fun click(name: String) = view<View>(name).performClick().also { idle() }

    /** The rows of the shown list of that id name (a BRVAH adapter); tapListRow taps row i of it. */
    fun listRows(name: String = "recyclerView"): List<Any?> =
        (view<androidx.recyclerview.widget.RecyclerView>(name).adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data

    fun tapListRow(i: Int, name: String = "recyclerView") = view<androidx.recyclerview.widget.RecyclerView>(name).run {
        measure(0, 0); layout(0, 0, 720, 4000)
        findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }.also { idle() }

    /** A plain activity to start screens from with their own launch(context, ...) functions; started(launcher) gives the intent. */
    val launcher: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
}
