package com.pribenix.base.bean

import com.pribenix.apublic.order.Product
import java.io.Serializable

/**
 * 订单详情
 */
data class MyOrderBean(
    val id: String = "",
    val order_no: String = "",
    val order_status: String = "",
    val order_status_name: String = "",
    val order_money: String = "",
    val order_time: String = "",
    val student_id: String = "",
    val student_name: String = "",
    val product_list: List<Product> = listOf()
) : Serializable
