package com.pribenix.base.api

data class PureEmptyResponse(
    val code: String = "",
    val msg: String = ""
)
