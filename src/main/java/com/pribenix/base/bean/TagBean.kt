/*
 * Tag with its type and name; all fields default to empty strings.
 */
package com.pribenix.base.bean

data class TagBean(
    val id: String = "",
    val tag_type: String = "",
    val tag_name: String = ""
)
