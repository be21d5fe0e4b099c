/*
 * Retrofit GET endpoints that take the full URL. With @Streaming the body can be read
 * incrementally, and one overload also sends a token header.
 */
package com.drarotor.androidtcu.utils

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Streaming
import retrofit2.http.Url

interface RetrofitDownFileApi {
    @GET
    @Streaming
    fun downloadFile(@Url url: String): Call<ResponseBody>

    @GET
    @Streaming
    fun downloadFile(@Url url: String, @Header("token") token: String): Call<ResponseBody>
}
