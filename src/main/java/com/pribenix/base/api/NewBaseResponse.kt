/*
 * Generic ApiResponse whose payload of type T is null when absent.
 */
package com.pribenix.base.api

data class NewBaseResponse<T>(
    override val code: String = "",
    override val msg: String = "",
    val data: T? = null
) : ApiResponse
