package com.pribenix.base.api

/**
 * 安卓配置信息
 */
data class PhoneData(
    val phone: String = "",
    val app_version: String = "",
    val app_url: String = ""
)
