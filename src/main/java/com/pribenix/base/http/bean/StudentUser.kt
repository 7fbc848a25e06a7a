package com.pribenix.base.http.bean

import java.io.Serializable

/**
 * 课堂中的一组学生（user 中两个成员：学生与其陪同）
 */
data class StudentUser(
    val user: List<TeacherUser> = listOf()
) : Serializable
