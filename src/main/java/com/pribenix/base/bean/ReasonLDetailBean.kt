package com.pribenix.base.bean

/**
 * 审批事由
 */
data class ReasonLDetailBean(
    val type_id: String = "",
    val type_name: String = ""
)
