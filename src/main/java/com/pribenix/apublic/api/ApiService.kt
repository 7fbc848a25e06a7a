/*
 * Retrofit interface of the app's web service. Every call is a form-encoded POST to a
 * WebService.asmx method and carries the whole request as a JSON string in the single
 * request_content field. Retrofit parses each reply into the typed response class of its method.
 */
package com.pribenix.apublic.api

import com.pribenix.apublic.api.login.UserInfo
import com.pribenix.apublic.api.teacher.TeacherInfoResponse
import com.pribenix.apublic.api.update.UpdateInfo
import com.pribenix.apublic.message.MessageCountResponse
import com.pribenix.base.api.NewBaseResponse
import com.pribenix.base.api.PureEmptyResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    companion object {
        /**
         * Mutable base address for the service; the method paths below are relative to it.
         */
        var BASE_URL = "https://www.school.example:6012/"
    }

    //版本更新
    @FormUrlEncoded
    @POST("WebService.asmx/UpdateInfo")
    suspend fun checkUpdate(@Field("request_content") requestContent: String): NewBaseResponse<UpdateInfo>

    //未读消息数
    @FormUrlEncoded
    @POST("WebService.asmx/PushCount")
    suspend fun getPushCount(@Field("request_content") requestContent: String): MessageCountResponse

    //上传推送ID
    @FormUrlEncoded
    @POST("WebService.asmx/PushIdUpdate")
    suspend fun setPushId(@Field("request_content") requestContent: String): PureEmptyResponse

    //教师认证信息
    @FormUrlEncoded
    @POST("WebService.asmx/TeacherInfo")
    suspend fun getTeacherInfo(@Field("request_content") requestContent: String): TeacherInfoResponse

    //登录
    @FormUrlEncoded
    @POST("WebService.asmx/Login")
    suspend fun login(@Field("request_content") requestContent: String): NewBaseResponse<UserInfo>
}
