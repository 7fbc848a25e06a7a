/*
 * Declares the teacher home request as a form POST whose single request_content field carries a
 * JSON string; Retrofit parses the reply into TeacherHomeResponse.
 */
package com.pribenix.teacher.api

import com.pribenix.teacher.api.home.TeacherHomeResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    //首页
    @FormUrlEncoded
    @POST("WebService.asmx/TeacherIndex")
    suspend fun getHomeData(@Field("request_content") requestContent: String): TeacherHomeResponse
}
