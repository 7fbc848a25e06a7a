package com.pribenix.base.bean

import java.io.Serializable

/**
 * 个人信息
 */
data class UserInfoBean(
    val id: String = "",
    val token: String = "",
    val user_name: String = "",
    val user_avatar: String = "",
    val user_phone: String = "",
    val user_type: String = "",
    val office_id: String = "",
    val office_name: String = ""
) : Serializable
