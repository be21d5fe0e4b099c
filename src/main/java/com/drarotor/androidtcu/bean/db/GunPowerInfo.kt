/*
 * Seventeen-byte record mapped by the MagicClass codec in field order: four two-byte power values,
 * a one-byte status, then voltage, current and energy, followed by one-byte SOC and reserve.
 */
package com.drarotor.androidtcu.bean.db

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.annotation.MagicField

@MagicClass
data class GunPowerInfo(
    @MagicField(order = 1, size = 2)
    var ratedPower: Int,
    @MagicField(order = 2, size = 2)
    var maxAllowedPower: Int,
    @MagicField(order = 3, size = 2)
    var currentPower: Int,
    @MagicField(order = 4, size = 2)
    var demandPower: Int,
    @MagicField(order = 5, size = 1)
    var workingStatus: Int,
    @MagicField(order = 6, size = 2)
    var voltage: Int = 0,
    @MagicField(order = 7, size = 2)
    var current: Int = 0,
    @MagicField(order = 8, size = 2)
    var energy: Int = 0,
    @MagicField(order = 9, size = 1)
    var soc: Int = 0,
    @MagicField(order = 10, size = 1)
    var reserve: Int = 0
) {
    // Clamps the values into their valid ranges and keeps only the low 16 bits of the current
    fun normalize() {
        voltage = voltage.coerceAtLeast(0)
        energy = energy.coerceAtLeast(0)
        // SOC is treated as a percentage, so 130 becomes 100.
        soc = soc.coerceIn(0, 100)
        // A negative current such as -1 becomes 65535, which fits the two-byte field as an
        // unsigned value.
        current = current.and(0xFFFF)
    }
}
