package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 补课接口
 */
suspend fun BViewModel.makeupLesson(
    lesson_time: String,
    studentId: String,
    orderId: String,
    update_remarks: String
) {
    try {
        // The request runs on the IO dispatcher; the LiveData is set after returning to the
        // caller's context.
        val response = withContext(Dispatchers.IO) {
            ProjectData.makeupLesson(lesson_time, studentId, orderId, update_remarks)
        }
        // Only code "0" counts as success; other codes toast the server's msg, while a failed
        // request shows "网络错误".
        if (response.code == "0") {
            handleDataLiveData.value = "2"
        } else {
            Utils.showToast(getApplication(), response.msg)
        }
    } catch (e: Exception) {
        Utils.showToast(getApplication(), "网络错误")
    }
}
