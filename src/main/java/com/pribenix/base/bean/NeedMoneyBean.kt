package com.pribenix.base.bean

/**
 * 用户需要付款课时
 */
data class NeedMoneyBean(
    val id: String = "",
    val order_id: String = "",
    val student_id: String = "",
    val student_name: String = "",
    val user_phone: String = "",
    val product_id: String = "",
    val product_name: String = "",
    val lesson_sum: String = "",
    val lesson_used: String = "",
    val lesson_left: String = ""
)
