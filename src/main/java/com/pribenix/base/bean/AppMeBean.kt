/*
 * User profile fields with the office, every field defaulting to an empty string.
 */
package com.pribenix.base.bean

data class AppMeBean(
    val id: String = "",
    val user_name: String = "",
    val user_avatar: String = "",
    val user_phone: String = "",
    val office_id: String = "",
    val office_name: String = ""
)
