/*
 * List answer without paging fields; count defaults to 0 and data to null.
 */
package com.pribenix.base.bean

data class BaseListNoPageBean<T>(
    val code: String = "",
    val msg: String = "",
    val data: List<T>? = null,
    val count: Int = 0
)
