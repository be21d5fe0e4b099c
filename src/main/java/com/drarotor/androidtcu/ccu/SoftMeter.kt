/*
 * Adds voltage times current over elapsed monotonic milliseconds into a running total, and reset
 * restarts both the clock and the total.
 */
package com.drarotor.androidtcu.ccu

class SoftMeter {

    private var energy = 0L
    private var kwh = 0
    private var lastTime = 0L

    fun reset() {
        energy = 0L
        lastTime = getTime()
        kwh = 0
    }

    fun getEnergy(): Int {
        return kwh
    }

    fun calc(voltage: Double, current: Double) {
        val nowTime = getTime()
        energy += (voltage * current * 100).toLong() * (nowTime - lastTime)
        lastTime = nowTime
        // The energy total is scaled by 100, so with 100 V and 10 A for one hour, the reported
        // value is 1000.
        kwh = (energy / 100 / 3600000).toInt()
    }

    fun getTime(): Long {
        return System.nanoTime() / 1000000
    }
}
