package com.pribenix.base.http.bean

import java.io.Serializable

/**
 * 九宫格中的一张图片或视频：img_url 为服务器地址（视频为封面），localImageUrl 为本地路径，
 * video_url 不为空时是视频；isShowDelete 为 false 的是添加占位
 */
data class ImageNineBean(
    val img_url: String = "",
    val localImageUrl: String = "",
    val isShowDelete: Boolean = false,
    val video_url: String = ""
) : Serializable
