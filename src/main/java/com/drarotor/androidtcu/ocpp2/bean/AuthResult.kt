/*
 * Authorization outcome paired with a non-null group id string.
 */
package com.drarotor.androidtcu.ocpp2.bean

data class AuthResult(
    val isAuthorized: Boolean,
    val groupId: String
)
