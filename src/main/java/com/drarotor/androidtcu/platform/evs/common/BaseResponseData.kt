/*
 * Generic envelope that carries a method, an id, a version and a typed params payload.
 */
package com.drarotor.androidtcu.platform.evs.common

data class BaseResponseData<T>(
    val method: String,
    val id: String,
    val params: T,
    val version: String
)
