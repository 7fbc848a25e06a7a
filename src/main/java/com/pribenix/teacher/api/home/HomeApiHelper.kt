/*
 * Serializes the request content to JSON with a new Gson instance and sends it as the home request
 * field.
 */
package com.pribenix.teacher.api.home

import com.google.gson.Gson
import com.pribenix.teacher.api.ApiService

class HomeApiHelper(private val apiService: ApiService) {

    suspend fun getHomeData(content: HomeRequestContent) = apiService.getHomeData(Gson().toJson(content))
}
