/*
 * Answer shape with one optional VideoUpdateBean as data; not an ApiResponse.
 */
package com.pribenix.base.bean

data class VideoBean(
    val code: String = "",
    val msg: String = "",
    val data: VideoUpdateBean? = null
)
