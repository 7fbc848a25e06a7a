/*
 * Holds one user's profile fields plus a token and expiry_time, every value kept as a String.
 */
package com.pribenix.apublic.api.login

data class UserInfo (
    val id: String,
    val user_avatar: String,
    val user_name: String,
    val user_phone: String,
    val user_type: String,
    val share_code: String,
    val user_status: String,
    val registration_id: String,
    val token: String,
    val expiry_time: String
)
