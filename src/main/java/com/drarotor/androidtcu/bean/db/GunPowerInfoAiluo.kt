/*
 * Thirty-two-byte record mapped by the MagicClass codec in field order, carrying power, total
 * energy, temperature, voltage, current, demand values and working status.
 */
package com.drarotor.androidtcu.bean.db

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.annotation.MagicField

/**
 * totalEnergy is a Long because six bytes can exceed the Int range, and the trailing eight-byte
 * field is reserved.
 */
@MagicClass
data class GunPowerInfoAiluo(
    @MagicField(order = 1, size = 2)
    var ratedPower: Int,
    @MagicField(order = 2, size = 6)
    var totalEnergy: Long,
    @MagicField(order = 3, size = 1)
    var temperature: Int,
    @MagicField(order = 4, size = 2)
    var voltage: Int,
    @MagicField(order = 5, size = 2)
    var current: Int,
    @MagicField(order = 6, size = 2)
    var maxAllowedPower: Int,
    @MagicField(order = 7, size = 2)
    var currentPower: Int,
    @MagicField(order = 8, size = 2)
    var demandPower: Int,
    @MagicField(order = 9, size = 2)
    var demandVoltage: Int,
    @MagicField(order = 10, size = 2)
    var demandCurrent: Int,
    @MagicField(order = 11, size = 1)
    var workingStatus: Int,
    @MagicField(order = 12, size = 8)
    var reserved: Int = 0
)
