/*
 * Status and optional group id for one local authorization entry.
 */
package com.drarotor.androidtcu.ocpp2.bean

data class LocalAuthInfo(
    val status: String,
    val groupId: String?
)
