/*
 * Reply holding the unread message count as a string, with "0" as its default.
 */
package com.pribenix.apublic.message

data class MessageCount(
    val unread_count: String = "0"
)

data class MessageCountResponse(
    val code: String = "",
    val msg: String = "",
    val data: MessageCount = MessageCount()
)
