/*
 * Reads this app's own version code and version name from the package manager.
 */
package com.pribenix.base.utils

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/**
 * The long version code is narrowed to Int, so codes above the Int range wrap.
 */
fun getAppVersionCode(context: Context): Int =
    PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toInt()

fun getAppVersionName(context: Context): String =
    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
