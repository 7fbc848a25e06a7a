/*
 * Body for getPushCount, serialised to JSON with these field names as keys.
 */
package com.pribenix.apublic.api

data class PushUpdateRequestContent(
    val user_id: String,
    val token: String
)
