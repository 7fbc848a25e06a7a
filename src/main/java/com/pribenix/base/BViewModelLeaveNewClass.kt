/*
 * Sends a leave request for one lesson on the IO dispatcher, then back on the caller's context
 * sets handleSuccessLiveData to true when code is "0" or toasts the server msg.
 */
package com.pribenix.base

import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.base.http.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.leaveNewClass(
    lesson_details_id: String,
    leave_auto: String,
    leave_remarks: String
) {
    startLoading()
    try {
        val response = withContext(Dispatchers.IO) {
            ProjectData.leaveNewClass(lesson_details_id, leave_auto, leave_remarks)
        }
        if (response.code == "0") {
            handleSuccessLiveData.value = true
        } else {
            ToastUtils.s(getApplication(), response.msg)
        }
    } catch (e: Exception) {
        ToastUtils.s(getApplication(), e.toString())
    }
    // Runs after success, an error code or a caught Exception alike, closing the loading started
    // above.
    dismissLoading()
}
