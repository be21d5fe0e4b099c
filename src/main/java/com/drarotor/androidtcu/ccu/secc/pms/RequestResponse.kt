/*
 * Immutable record of four integers: type, status, length and offset.
 */
package com.drarotor.androidtcu.ccu.secc.pms

data class RequestResponse(
    val type: Int,
    val status: Int,
    val len: Int,
    val offset: Int
)
