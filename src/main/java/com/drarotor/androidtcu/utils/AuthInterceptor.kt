/*
 * Adds a "token" header to each outgoing OkHttp request, taking the value from the provider; when
 * the provider returns null the request proceeds unchanged.
 */
package com.drarotor.androidtcu.utils

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor(private val tokenProvider: () -> String?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = tokenProvider()
        val newRequest = if (token != null) {
            request.newBuilder()
                .addHeader("token", token)
                .build()
        } else {
            request
        }
        return chain.proceed(newRequest)
    }
}
