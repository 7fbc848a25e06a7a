/*
 * Reads a whole file and returns its bytes as single-line Base64.
 */
package com.pribenix.component.imagepicker

import android.util.Base64
import java.io.File

object ImageBase64Util {
    fun imageToBase64(path: String): String {
        return Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
    }
}
