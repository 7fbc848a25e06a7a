/*
 * Drives login and profile binding against the test server. The first test registers itself with
 * EventBus to collect message types and adds a java.util.logging handler to the root logger. This
 * lets it check that a good login posts one event and that the password never appears in a log
 * record. The second test logs in first and then checks that the name and office are saved on the
 * server.
 */
package com.pribenix.artlearnteacher

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pribenix.AppTest
import com.pribenix.apublic.BindingInfoActivity
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.artlearnteacher.main.MainActivity
import com.pribenix.base.EventBusMessage
import com.pribenix.base.utils.UserCache
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class LoginTest : AppTest() {
    /**
     * Filled by onEvent while the test is registered with EventBus.
     */
    private val events = ArrayList<Int>()

    /**
     * EventBus calls this for every EventBusMessage posted while the test is registered.
     */
    @Subscribe
    fun onEvent(e: EventBusMessage<*>) {
        events.add(e.msgType)
    }

    @Test
    fun seededTeacherLogsInAndBadInputIsRefused() {
        val login = open(LoginActivity::class.java,
            Intent(app, LoginActivity::class.java).putExtra("logined_activity", MainActivity::class.java))
        // Registered after the login screen opens, so only events from the login attempts are
        // collected.
        EventBus.getDefault().register(this)
        val logged = ArrayList<String>()
        val log = object : java.util.logging.Handler() { // what the HTTP clients write to the log
            override fun publish(r: java.util.logging.LogRecord) { logged.add(r.message) }
            override fun flush() {}
            override fun close() {}
        }
        // A handler on the root logger receives every java.util.logging record that propagates up
        // to it.
        java.util.logging.Logger.getLogger("").addHandler(log)
        // Each triple holds a phone, a password and the expected toast: empty phone, empty
        // password, then a wrong password. None of them may set a user id.
        for ((phone, password, msg) in listOf(Triple("", "123456", "请输入手机号"),
                Triple("13800000001", "", "请输入密码"), Triple("13800000001", "654321", "密码错误"))) {
            view<EditText>("etPhone").setText(phone)
            view<EditText>("etPassword").setText(password)
            click("tvLogin")
            assertEquals(msg, toast())
            assertEquals("", UserCache.userId)
        }
        // The phone from the last attempt is still typed in, so only the correct password needs
        // entering.
        view<EditText>("etPassword").setText("123456")
        click("tvLogin")
        // Unregistering before the asserts keeps later posts out of events.
        EventBus.getDefault().unregister(this)
        assertEquals("1001", UserCache.userId)
        assertEquals("王老师", UserCache.getUserName(app))
        // A successful login posts exactly one message, type 101.
        assertEquals(listOf(101), events)
        assertEquals(MainActivity::class.java.name, started(login)!!.component!!.className)
        java.util.logging.Logger.getLogger("").removeHandler(log)
        // No log record may contain the password 123456.
        assertEquals(listOf<String>(), logged.filter { "123456" in it })
    }

    @Test
    fun bindingSavesNameAndOfficeOnServer() {
        login()
        val binding = open(BindingInfoActivity::class.java,
            Intent(app, BindingInfoActivity::class.java).putExtra("target", MainActivity::class.java))
        view<EditText>("etName").setText("赵老师")
        click("tvOffice")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 1, 1) }
        assertEquals("海淀校区", view<TextView>("tvOffice").text.toString())
        click("tvSubmit")
        // Reads the user back from the server, so the asserts check what was saved rather than
        // what the screen shows.
        val user = call("UserInfo").getAsJsonObject("data")
        assertEquals("赵老师", user["user_name"].asString)
        assertEquals("2", user["office_id"].asString)
        assertEquals(MainActivity::class.java.name, started(binding)!!.component!!.className)
    }
}
