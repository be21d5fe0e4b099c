/*
 * Holds mutable status-LED settings; a no-argument instance is disabled, with ten LEDs and every
 * brightness at 100.
 */
package com.drarotor.androidtcu.andserver.model

data class StatusLedConfig(
    var enable: Boolean = false,
    var faultBrightness: Int = 100,
    var faultColor: Int = 0xff0000,
    var idleBrightness: Int = 100,
    var idleColor: Int = 0xff00,
    var ledCnt: Int = 10,
    var ledType: Int = 0,
    var runBrightness: Int = 100,
    var runColor: Int = 255
)
