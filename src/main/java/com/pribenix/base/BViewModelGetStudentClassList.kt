package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.getStudentClassList(
    student_id: String,
    page: Int
) {
    try {
        val response = withContext(Dispatchers.IO) {
            ProjectData.getStudentClassList(student_id, page)
        }
        if ("0" == response.code) {
            // Each page replaces the previous value rather than appending to it.
            studentClassData.value = response.data
        } else {
            // Only non-"0" codes reach the user as a toast; thrown errors stay silent.
            Utils.showToast(getApplication(), response.msg)
        }
    } catch (e: Exception) {
        // request failures are ignored
    }
}
