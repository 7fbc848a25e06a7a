package com.pribenix.base.record

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.luck.picture.lib.config.PictureMimeType

/**
 * A captured file: path as the camera returned it (file path or content URI), realPath the file
 * on disk.
 */
class LocalMedia(val path: String, val realPath: String) {
    var sandboxPath: String? = null

    companion object {
        @JvmStatic
        fun generateLocalMedia(context: Context, path: String?): LocalMedia {
            val source = path ?: ""
            var realPath = source
            if (PictureMimeType.isContent(source)) {
                context.contentResolver.query(
                    Uri.parse(source), arrayOf(MediaStore.MediaColumns.DATA), null, null, null
                )?.use {
                    if (it.moveToFirst()) realPath = it.getString(0) ?: source
                }
            }
            return LocalMedia(source, realPath)
        }
    }
}
