package com.pribenix.base.bean

/**
 * 分公司介绍
 */
data class OfficeInfoBean(
    val office_id: String = "",
    val office_name: String = "",
    val office_img_url: String = "",
    val office_info: String = ""
)
