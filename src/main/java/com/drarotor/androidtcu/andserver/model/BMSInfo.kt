/*
 * Mutable holder for battery management system readings. Every field has a default, so an empty
 * instance can be built and filled field by field. Demand voltage and current are kept as strings,
 * unlike the numeric cell readings.
 */
package com.drarotor.androidtcu.andserver.model

data class BMSInfo(
    var batteryType: Int = 0,
    var batteryCapacity: Int = 0,
    var highestCellVoltage: Double = 0.0,
    var lowestCellVoltage: Double = 0.0,
    var highestAllowedCellTemperature: Int = 0,
    var highestCellTemperature: Int = 0,
    var highestAllowedCellVoltage: Double = 0.0,
    var protocolVersion: Int = 0,
    var insulationResistancerPositive: Int = 0,
    var insulationResistancerNegative: Int = 0,
    var insulationResistancerCar: Int = 0,
    var strChargingDemandVoltage: String = "",
    var strChargingDemandCur: String = "",
    var startSoc: Int = 0,
    var remainingTime: Long = 0,

    /**是否是补电的放电车，默认false*/
    var tcuDischarge: Boolean = false,
)
