/*
 * Immutable status and optional group id for one cached authorization.
 */
package com.drarotor.androidtcu.ocpp2.bean

data class AuthCacheInfo(
    val status: String,
    val groupId: String?
)
