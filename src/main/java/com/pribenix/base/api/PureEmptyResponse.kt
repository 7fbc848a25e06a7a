/*
 * ApiResponse with no payload, carrying only code and msg.
 */
package com.pribenix.base.api

data class PureEmptyResponse(
    override val code: String = "",
    override val msg: String = ""
) : ApiResponse
