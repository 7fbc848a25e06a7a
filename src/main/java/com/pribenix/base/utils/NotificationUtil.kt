/*
 * Checks whether this app may post notifications, and opens the system page where the user can
 * change that.
 */
package com.pribenix.base.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat

object NotificationUtil {

    /**
     * A null context is reported as enabled.
     */
    @JvmStatic
    fun isNotificationEnable(context: Context?): Boolean =
        context == null || NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * 打开本应用的通知设置
     */
    @JvmStatic
    fun goSetting(context: Context?) {
        context ?: return
        // From Android O it opens the app's notification settings page; older versions open the
        // app details page instead.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
        }
        // NEW_TASK lets the call start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
