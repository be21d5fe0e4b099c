/*
 * Lists the six request kinds an AdyenPosRequest can carry; PAYMENT is its default.
 */
package com.drarotor.androidtcu.service.adyen

enum class AuthType {
    PAYMENT,
    REVERSED,
    CANCLE,
    PRE_AUTH,
    PRE_AUTH_COMPLETION,
    PRE_AUTH_CANCEL
}
