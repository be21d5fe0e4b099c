package com.drarotor.androidtcu.platform.evs.common

import com.drarotor.androidtcu.utils.MmkvUtils
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

// 创建 Retrofit 实例
fun createRetrofit(): Retrofit {
    val interceptor = HttpLoggingInterceptor()
    // BODY level logs full request and response bodies.
    interceptor.level = HttpLoggingInterceptor.Level.BODY

    val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(interceptor)
        .build()

    var ccAddress = MmkvUtils.getCCAddress() + ":11901"
    // A configured address that lacks the expected host is replaced by the registration server
    // of setting EVS_REGISTER_SERVER_ADDRESS (host:port), which also drops port 11901.
    if (!ccAddress.contains("10.111.186.1")){
        ccAddress = MmkvUtils.mmkv.getString("EVS_REGISTER_SERVER_ADDRESS", "203.0.113.161:8080")!!
    }
    return Retrofit.Builder()
        .baseUrl("http://$ccAddress/")
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build()
}
