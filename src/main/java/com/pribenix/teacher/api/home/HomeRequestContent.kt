/*
 * Request fields user_id and token, serialized by Gson under exactly these names.
 */
package com.pribenix.teacher.api.home

data class HomeRequestContent(
    val user_id: String,
    val token: String
)
