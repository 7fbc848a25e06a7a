package com.pribenix.base.bean

/**
 * 附属机构
 */
data class OrganListBean(
    val id: String = "",
    val office_name: String = ""
)
