/*
 * Immutable fault record; every field is required and non-null, and faultTime stays a plain
 * String.
 */
package com.drarotor.androidtcu.platform.common.event

data class FaultInfo(
        val gunCode: Int,
        val faultId: Long,
        val pileCode: String,
        val faultCode: Int,
        val faultCodeContent: String,
        val faultType: Int,
        val faultTime: String
)
