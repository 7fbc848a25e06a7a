/*
 * Answer shape with a nullable string data field; not an ApiResponse.
 */
package com.pribenix.base.api

data class UrlResponse(
    val code: String = "",
    val msg: String = "",
    val data: String? = null
)
