package com.pribenix.base.api

data class NewBaseResponse<T>(
    val code: String = "",
    val msg: String = "",
    val data: T? = null
)
