/*
 * List answer holding only code, msg and a nullable data list.
 */
package com.pribenix.base.http.bean

data class BaseOnlyListBean<T>(
    val code: String = "",
    val msg: String = "",
    val data: List<T>? = null
)
