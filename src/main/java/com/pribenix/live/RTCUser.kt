package com.pribenix.live

import java.io.Serializable

/**
 * 课堂中的一路视频用户
 */
data class RTCUser(
    val userId: String,
    val userImgUrl: String,
    val userSig: String,
    val userName: String
) : Serializable
