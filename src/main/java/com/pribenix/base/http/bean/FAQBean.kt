package com.pribenix.base.http.bean

import java.io.Serializable

/**
 * 常见问题
 */
data class FAQBean(
    val id: String = "",
    val category_id: String = "",
    val category_name: String = "",
    val faq_title: String = "",
    val faq_content: String = "",
    val faq_time: String = ""
) : Serializable
