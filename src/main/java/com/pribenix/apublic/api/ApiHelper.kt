/*
 * Turns each request object into JSON with Gson and passes it to the matching ApiService call.
 */
package com.pribenix.apublic.api

import com.google.gson.Gson

class ApiHelper(private val apiService: ApiService) {

    suspend fun checkUpdate(content: UpdateRequestContent) = apiService.checkUpdate(Gson().toJson(content))

    suspend fun getPushCount(content: PushUpdateRequestContent) = apiService.getPushCount(Gson().toJson(content))
}
