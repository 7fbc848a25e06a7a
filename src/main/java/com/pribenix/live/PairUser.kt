package com.pribenix.live

import java.io.Serializable

/**
 * 一组学生：学生与其陪同，各一路视频
 */
data class PairUser(val user1: RTCUser, val user2: RTCUser) : Serializable
