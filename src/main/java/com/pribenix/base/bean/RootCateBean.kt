package com.pribenix.base.bean

/**
 * 产品分类
 */
data class RootCateBean(
    val category_id: String = "",
    val category_name: String = "",
    val child_list: List<Category> = listOf()
)
