/*
 * Builds and caches Retrofit proxies of ProjectApi for two base URLs, one for the web service and
 * one for uploads. getInstance lazily creates a shared Networks. getProjectApi and getFileApi each
 * build their proxy through configRetrofit and configClient on the first call, then return the
 * stored one on later calls.
 */
package com.pribenix.base.http

import com.google.gson.Gson
import com.pribenix.base.network.httpLogLevel
import com.pribenix.base.network.serverUrl

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class Networks {
    companion object {
        private var mNetworks: Networks? = null
        fun getInstance(): Networks {
            if (mNetworks == null) {
                mNetworks = Networks()
            }
            return mNetworks!!
        }

        /**
         * These fields live in the companion object, so every Networks instance sees the same
         * cached proxies.
         */
        private var projectApi: ProjectApi? = null
        private var fileApi: ProjectApi? = null
    }

    fun getProjectApi(): ProjectApi {
        if (projectApi == null) {
            projectApi = configRetrofit(
                ProjectApi::class.java,
                "https://www.school.example:6012/"
            )
        }
        return projectApi!!
    }

    fun getFileApi(): ProjectApi {
        if (fileApi == null) {
            fileApi = configRetrofit(
                ProjectApi::class.java,
                "https://wx.upload.example:8098/firman/"
            )
        }
        return fileApi!!
    }

    /**
     * The base URL passes through serverUrl before use, and Retrofit requires the result to end in
     * a slash, as both callers' URLs do. Gson is set lenient toward malformed JSON, and
     * serializeNulls keeps null fields in serialized output.
     */
    private fun <T> configRetrofit(service: Class<T>, baseUrl: String): T {
        return Retrofit.Builder()
            .baseUrl(serverUrl(baseUrl))
            .client(configClient())
            .addConverterFactory(
                GsonConverterFactory.create(
                    Gson().newBuilder()
                        .setLenient()
                        .serializeNulls()
                        .create()
                )
            )
            .build()
            .create(service)
    }

    /**
     * Each call builds a separate OkHttpClient, so the two proxies do not share a connection pool;
     * only the connect timeout is set, to 10 seconds.
     */
    private fun configClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(httpLogLevel())

        builder.addInterceptor(loggingInterceptor).connectTimeout(10, TimeUnit.SECONDS)

        return builder.build()
    }
}
