/*
 * Serializable user record holding an id, a name, an image address and a user_sig string.
 */
package com.pribenix.base.http.bean

import java.io.Serializable

data class TeacherUser(
    val user_id: String = "",
    val user_name: String = "",
    val user_img_url: String = "",
    val user_sig: String = ""
) : Serializable
