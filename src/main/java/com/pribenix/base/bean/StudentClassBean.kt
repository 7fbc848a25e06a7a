package com.pribenix.base.bean

import com.pribenix.apublic.order.Product
import java.io.Serializable

/**
 * 学员订单（课程档期）
 */
data class StudentClassBean(
    val id: String = "",
    val order_no: String = "",
    val order_status: String = "",
    val order_status_name: String = "",
    val order_money: String = "",
    val lesson_sum: String = "",
    val order_time: String = "",
    val student_id: String = "",
    val student_name: String = "",
    val product_list: List<Product> = listOf()
) : Serializable
