/*
 * Server answer whose data is a string; every field defaults to empty.
 */
package com.pribenix.base.api

data class EmptyResponse(
    val code: String = "",
    val msg: String = "",
    val data: String = ""
)
