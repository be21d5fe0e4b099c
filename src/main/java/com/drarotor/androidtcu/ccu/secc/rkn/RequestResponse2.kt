/*
 * Carries four integer reply fields: type, status, len, offset.
 */
package com.drarotor.androidtcu.ccu.secc.rkn

data class RequestResponse2(val type: Int, val status: Int, val len: Int, val offset: Int) {

}
