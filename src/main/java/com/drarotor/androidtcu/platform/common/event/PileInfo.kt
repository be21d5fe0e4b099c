/*
 * Immutable snapshot of a pile and one gun; every field is required, and times and versions are
 * held as Strings.
 */
package com.drarotor.androidtcu.platform.common.event

data class PileInfo(
        val pileCode: String,
        val pileStandard: Int,
        val pileType: Int,
        val ratedPower: Int,
        val hardwareVersion: String,
        val softwareVersion: String,
        val online_status: Int,
        val gunStatus: Int,
        val gunCode: Int,
        val powerOnTime: String,
        val powerOffTime: String
)
