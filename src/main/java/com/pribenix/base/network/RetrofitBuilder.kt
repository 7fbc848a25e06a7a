package com.pribenix.base.network

import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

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
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build()
    }
}
