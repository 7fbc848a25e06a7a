package com.pribenix.base.http.bean

/**
 * FAQ 分类
 */
data class CategoryIdBean(
    val category_id: String = "",
    val category_name: String = ""
)
