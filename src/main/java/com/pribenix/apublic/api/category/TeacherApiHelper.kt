/*
 * Sends TeacherInfoRequestContent as JSON to ApiService.getTeacherInfo and returns the parsed
 * TeacherInfoResponse.
 */
package com.pribenix.apublic.api.category

import com.google.gson.Gson
import com.pribenix.apublic.api.ApiService

class TeacherApiHelper(private val apiService: ApiService) {

    suspend fun getTeacherInfo(content: TeacherInfoRequestContent) = apiService.getTeacherInfo(Gson().toJson(content))
}
