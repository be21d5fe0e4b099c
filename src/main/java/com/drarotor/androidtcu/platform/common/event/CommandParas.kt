/*
 * Immutable value that holds one command's parameters.
 */
package com.drarotor.androidtcu.platform.common.event

/**
 * All fields default to null, so callers pass only the ones they need.
 */
data class CommandParas(
        val operator: String? = null, //操作员
        val vin: String? = null,
        val gunCode: Int? = null,
        val demandPower: Int? = null,
        val eventId: Long? = null,
        val approve: Boolean? = null,
        val pileCode: String? = null,
        val charger: String? = null
)
