/*
 * Fetches a page of FAQ entries on the IO dispatcher and stores them in faqListData only when the
 * response code is "0".
 */
package com.pribenix.base

import com.pribenix.base.http.ProjectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BViewModel.getFAQList(
    page: Int,
    type: String,
    isCommon: Boolean,
    keywords: String
) {
    try {
        val response = withContext(Dispatchers.IO) {
            ProjectData.getFAQList(page, type, isCommon, keywords)
        }
        // Any other code leaves faqListData unchanged and shows no message.
        if ("0" == response.code) {
            faqListData.value = response.data
        }
    } catch (e: Exception) {
        // request failures are ignored
    }
}
