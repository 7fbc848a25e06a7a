package com.pribenix.base.api

/**
 * What every answer of the school server carries: code "0" is success, any other code comes with
 * the msg to show.
 */
interface ApiResponse {
    val code: String
    val msg: String
}
