/*
 * One product of an order, all fields strings with empty defaults; it is Serializable so it can be
 * put in an Intent or Bundle.
 */
package com.pribenix.apublic.order

import java.io.Serializable

data class Product(
    val product_id: String = "",
    val product_name: String = "",
    val product_img_url: String = "",
    val product_price: String = "",
    val product_type: String = "",
    val teacher_name: String = "",
    val product_count: String = ""
) : Serializable
