package com.pribenix.base.bean

/**
 * 绩效
 */
data class SalaryBean(
    val id: String = "",
    val salary_month: String = "",
    val salary_money: String = "",
    val salary_status: String = "",
    val salary_status_name: String = "",
    val salary_remarks: String = ""
)
