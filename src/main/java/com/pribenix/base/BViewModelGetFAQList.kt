package com.pribenix.base

import com.pribenix.base.http.ProjectData
import com.pribenix.base.http.bean.BaseOnlyListBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A response of another type throws ClassCastException, which the catch swallows, leaving
 * faqListData unchanged.
 */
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
        val bean = response as BaseOnlyListBean
        if ("0" == bean.code) {
            faqListData.value = bean.data
        }
    } catch (e: Exception) {
        // request failures are ignored
    }
}
