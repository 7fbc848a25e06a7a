package com.pribenix.base.bean

data class ReasonListBean(
    val code: String = "",
    val msg: String = "",
    val data: List<ReasonLDetailBean>? = null
)
