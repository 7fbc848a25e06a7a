/*
 * Saves and reads strings in a single private shared preferences file.
 */
package com.pribenix.base.utils

import android.content.Context

object PreferencesUtil {

    private const val NAME = "preferences"

    @JvmStatic
    fun saveString(context: Context, key: String, value: String?) {
        // apply() writes asynchronously. A null value removes the key, so a later read returns
        // defValue.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun readString(context: Context, key: String, defValue: String?): String? =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue)
}
