/*
 * Pairs an integer type with a raw byte payload.
 */
package com.drarotor.androidtcu.ccu.secc.rkn

data class RequestResponse(val type: Int, val data: ByteArray) {
}
