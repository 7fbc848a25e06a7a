/*
 * ApiResponse carrying a list of reasons; data is null when absent.
 */
package com.pribenix.base.bean

import com.pribenix.base.api.ApiResponse

data class ReasonListBean(
    override val code: String = "",
    override val msg: String = "",
    val data: List<ReasonLDetailBean>? = null
) : ApiResponse
