/*
 * Declares suspend Retrofit calls that each POST one form-encoded field, request_content, to a
 * WebService.asmx endpoint and parse the reply into a response type. Two calls fetch file lists as
 * PDFResponse or PDFResponseNew, and the add, delete and update calls return EmptyResponse.
 */
package com.pribenix.base.api

import com.pribenix.base.pdf.PDFResponse
import com.pribenix.base.pdf.PDFResponseNew
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiService {

    companion object {
        var BASE_URL = "https://www.service-host.example:6012/"
    }

    @FormUrlEncoded
    @POST("WebService.asmx/FileList")
    suspend fun getPDFFileList(@Field("request_content") requestContent: String): PDFResponse

    /**
     * Each New call uses its own endpoint but keeps the same field name, and only the list call
     * changes its response type.
     */
    @FormUrlEncoded
    @POST("WebService.asmx/FileListNew")
    suspend fun getPDFFileListNew(@Field("request_content") requestContent: String): PDFResponseNew

    @FormUrlEncoded
    @POST("WebService.asmx/FileAdd")
    suspend fun addSheet(@Field("request_content") requestContent: String): EmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/FileAddNew")
    suspend fun addSheetNew(@Field("request_content") requestContent: String): EmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/FileDelete")
    suspend fun deleteSheet(@Field("request_content") requestContent: String): EmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/FileUpdate")
    suspend fun updateSheet(@Field("request_content") requestContent: String): EmptyResponse

    @FormUrlEncoded
    @POST("WebService.asmx/FileUpdateNew")
    suspend fun updateSheetNew(@Field("request_content") requestContent: String): EmptyResponse

}
