/*
 * Video address and cover image; videoimgUrl and videoUrl read the same two fields.
 */
package com.pribenix.base.bean

import java.io.Serializable

data class VideoUpdateBean(
    val video_img_url: String = "",
    val video_url: String = ""
) : Serializable {
    val videoimgUrl: String get() = video_img_url
    val videoUrl: String get() = video_url
}
