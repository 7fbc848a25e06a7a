/*
 * Asks the server to change a lesson's time on the IO dispatcher, then back on the caller's
 * context sets handleDataLiveData to "2" when code is "0", otherwise toasts the server msg.
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.updateLessonTime(
    lessonId: String,
    lessonStart: String,
    lessonType: String,
    update_type: String,
    update_remarks: String,
    student_id: String
) {
    try {
        val response = withContext(Dispatchers.IO) {
            ProjectData.updateLessonTime(lessonId, lessonStart, lessonType, update_type, update_remarks, student_id)
        }
        if (response.code == "0") {
            handleDataLiveData.value = "2"
        } else {
            Utils.showToast(getApplication(), response.msg)
        }
    } catch (e: Exception) {
        // Any Exception thrown by the request lands here and shows a fixed message instead of its
        // details.
        Utils.showToast(getApplication(), "网络错误")
    }
}
