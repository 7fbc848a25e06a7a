/*
 * Fetches the portfolio for one lesson and student on the IO dispatcher and stores it in
 * portfolioLiveData only for code "0".
 */
package com.pribenix.base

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
        // Other codes leave portfolioLiveData untouched.
        if ("0" == response.code) {
            portfolioLiveData.value = response.data
        }
    } catch (e: Exception) {
        // request failures are ignored
    }
}
