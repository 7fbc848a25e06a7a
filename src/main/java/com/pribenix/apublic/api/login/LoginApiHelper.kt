/*
 * Sends login and push-id requests as JSON strings through ApiService and returns the service's
 * typed replies.
 */
package com.pribenix.apublic.api.login

import com.google.gson.Gson
import com.pribenix.apublic.api.ApiService

class LoginApiHelper(private val apiService: ApiService) {

    suspend fun login(content: LoginRequestContent) = apiService.login(Gson().toJson(content))

    suspend fun setPushId(content: PushContent) = apiService.setPushId(Gson().toJson(content))
}
