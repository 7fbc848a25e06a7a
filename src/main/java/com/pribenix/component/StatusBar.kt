/*
 * Returns the status bar height in pixels from the platform's dimension resource, or 0 when there
 * is no context or no such resource.
 */
package com.pribenix.component

import android.content.Context

fun getStatusBarHeight(context: Context?): Int {
    val resources = context?.resources ?: return 0
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
}
