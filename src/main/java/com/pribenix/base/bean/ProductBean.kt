package com.pribenix.base.bean

import java.io.Serializable

/**
 * 产品（课程）
 */
data class ProductBean(
    val id: String = "",
    val product_id: String = "",
    val product_name: String = "",
    val product_img_url: String = "",
    val product_price: String = "",
    val product_type: String = "",
    val lesson_type: String = "",
    val lesson_type_name: String = "",
    val category_name: String = "",
    val teacher_name: String = ""
) : Serializable
