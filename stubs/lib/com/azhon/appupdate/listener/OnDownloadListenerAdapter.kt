// Small replacement, written from MainActivity's calls, for the appupdate library (not served here):
// download events, called on the main thread; override the ones needed.
package com.azhon.appupdate.listener

import java.io.File

open class OnDownloadListenerAdapter {
    open fun start() {}

    open fun downloading(max: Int, progress: Int) {}

    open fun done(apk: File) {}

    open fun error(e: Exception) {}
}
