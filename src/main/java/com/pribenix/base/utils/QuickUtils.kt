/*
 * Counts a device as a tablet when its screen size class is large or bigger.
 */
package com.pribenix.base.utils

import android.content.Context
import android.content.res.Configuration

object QuickUtils {

    /**
     * 屏幕为 large 及以上时视为平板
     */
    @JvmStatic
    fun isPad(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE
}
