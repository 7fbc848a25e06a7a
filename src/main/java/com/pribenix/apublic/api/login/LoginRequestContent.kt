/*
 * Login body; a null user_type is left out of the JSON under Gson's default settings.
 */
package com.pribenix.apublic.api.login

data class LoginRequestContent(
    val user_phone: String,
    val password: String,
    val user_type: String?
)
