package com.pribenix.apublic.api.teacher

import java.io.Serializable

/**
 * check_status "0": not yet submitted, so the edit screen opens; otherwise the info screen.
 */
data class TeacherInfo(
    val id: String = "",
    val user_name: String = "",
    val user_avatar: String = "",
    val user_phone: String = "",
    val office_id: String = "",
    val office_name: String = "",
    val check_status: String = "",
    val check_status_name: String = ""
) : Serializable
