/*
 * getService builds a new Retrofit with its own OkHttpClient on every call, passing baseUrl
 * through serverUrl first. The client logs at the level httpLogLevel picks and allows 10 seconds
 * to connect; the other timeouts keep OkHttp's defaults.
 */
package com.pribenix.base.network

import android.util.Log
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** Bodies carry tokens and personal data: they are logged only where the OkHttp tag is raised to DEBUG. */
fun httpLogLevel(): HttpLoggingInterceptor.Level =
    if (Log.isLoggable("OkHttp", Log.DEBUG)) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

object RetrofitBuilder {

    fun <T> getService(service: Class<T>, baseUrl: String): T {
        return Retrofit.Builder()
            .baseUrl(serverUrl(baseUrl))
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create(Gson().newBuilder().setLenient().create()))
            .build()
            .create(service)
    }

    private fun getClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.setLevel(httpLogLevel())
        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build()
    }
}
