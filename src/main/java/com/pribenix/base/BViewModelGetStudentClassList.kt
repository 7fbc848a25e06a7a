package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.http.bean.BaseOnlyListBean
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
        val bean = response as BaseOnlyListBean
        if ("0" == bean.code) {
            // Each page replaces the previous value rather than appending to it.
            studentClassData.value = bean.data
        } else {
            // Only non-"0" codes reach the user as a toast; thrown errors, including a failed
            // cast, stay silent.
            Utils.showToast(getApplication(), bean.msg)
        }
    } catch (e: Exception) {
        // request failures are ignored
    }
}
