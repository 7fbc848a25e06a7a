/*
 * Body for getTeacherInfo; Gson sends token and user_id under these names.
 */
package com.pribenix.apublic.api.category

data class TeacherInfoRequestContent(
    val token: String,
    val user_id: String
)
