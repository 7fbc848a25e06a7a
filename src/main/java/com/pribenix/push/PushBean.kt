/*
 * Push fields, all nullable and null when not given.
 */
package com.pribenix.push

data class PushBean(
    val id: String? = null,
    val product_id: String? = null,
    val lesson_type: String? = null
)
