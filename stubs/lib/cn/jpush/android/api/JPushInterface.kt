// Plain stand-in for the JPush push service (not served here): init does the local setup and the
// registration id is a stable id kept on this device.
package cn.jpush.android.api

import android.content.Context
import java.util.UUID

object JPushInterface {
    private const val PREFS = "jpush_stand_in"
    private const val KEY_ID = "registration_id"

    fun init(context: Context) {
        getRegistrationID(context)
    }

    fun getRegistrationID(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY_ID, null) ?: UUID.randomUUID().toString().replace("-", "").also {
            prefs.edit().putString(KEY_ID, it).apply()
        }
    }
}
