/*
 * These are base hooks for the modem reset and power lines, and by default they do nothing.
 */
package com.drarotor.androidtcu.cellular

open class IoControl {
    open fun reset(reset: Boolean) {}
    open fun powerOff(off: Boolean) {}
}
