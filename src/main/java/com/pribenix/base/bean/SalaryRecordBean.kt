package com.pribenix.base.bean

/**
 * 绩效记录
 */
data class SalaryRecordBean(
    val id: String = "",
    val record_time: String = "",
    val record_money: String = "",
    val record_remarks: String = "",
    val product_name: String = "",
    val student_name: String = ""
)
