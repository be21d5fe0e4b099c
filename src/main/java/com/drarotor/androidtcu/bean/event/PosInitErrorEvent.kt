package com.drarotor.androidtcu.bean.event

/**
 * Posted when the POS (Nayax) terminal fails to initialise; code is the error code (4002, 4003,
 * 4004) that NayaxPosUtils reports.
 */
data class PosInitErrorEvent(var code: Int)
