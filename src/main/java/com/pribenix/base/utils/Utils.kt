/*
 * Shows short toasts, and does nothing for a null context or an empty message.
 */
package com.pribenix.base.utils

import android.content.Context
import android.widget.Toast

object Utils {

    @JvmStatic
    fun showToast(context: Context?, msg: String?) {
        if (context == null || msg.isNullOrEmpty()) {
            return
        }
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }
}
