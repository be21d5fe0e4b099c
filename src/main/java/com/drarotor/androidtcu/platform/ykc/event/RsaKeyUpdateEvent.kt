package com.drarotor.androidtcu.platform.ykc.event

/** The platform installed a new RSA public key; the YKC 2 link logs in again with it. */
data class RsaKeyUpdateEvent(val code: Int)
