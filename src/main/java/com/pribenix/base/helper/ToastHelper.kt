/*
 * Both forward to Utils.showToast; JvmName keeps their identical JVM signatures from clashing.
 */
package com.pribenix.base.helper

import android.content.Context
import com.pribenix.base.utils.Utils

fun Context.showToast(msg: String?) = Utils.showToast(this, msg)

@JvmName("showToastIn")
fun showToast(context: Context?, msg: String?) = Utils.showToast(context, msg)
