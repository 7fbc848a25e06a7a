/*
 * Reply to getTeacherInfo: status code, message and the teacher's details.
 */
package com.pribenix.apublic.api.teacher

data class TeacherInfoResponse(
    val code: String = "",
    val msg: String = "",
    val data: TeacherInfo = TeacherInfo()
)
