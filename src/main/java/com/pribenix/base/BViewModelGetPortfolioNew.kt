package com.pribenix.base

import androidx.lifecycle.MutableLiveData
import com.pribenix.base.api.NewBaseResponse
import com.pribenix.base.http.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.getPortfolioNew(
    lesson_id: String,
    student_id: String
) {
    try {
        val response = withContext(Dispatchers.IO) {
            ProjectData.getPortfolioNew(lesson_id, student_id)
        }
        val bean = response as NewBaseResponse
        if ("0" == bean.code) {
            // This cast lets bean.data be assigned; if portfolioLiveData is not a MutableLiveData,
            // the cast throws and the catch hides it.
            @Suppress("UNCHECKED_CAST")
            (portfolioLiveData as MutableLiveData<Any?>).value = bean.data
        }
    } catch (e: Exception) {
        // request failures are ignored
    }
}
