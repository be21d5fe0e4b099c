/*
 * Drives the modem reset and power GPIO lines through the gpio_ctl shell command. It writes 1 when
 * reset or off is true and 0 otherwise.
 */
package com.drarotor.androidtcu.cellular

import com.drarotor.androidtcu.utils.ExecuteCommandUtils

class PowerEulerIoControl : IoControl() {
    override fun reset(reset: Boolean) {
        val cmd = "sudo gpio_ctl -w 4g_rst ${if (reset) 1 else 0}"
        ExecuteCommandUtils.initCommand(cmd, false, false)
    }

    override fun powerOff(off: Boolean) {
        val cmd = "sudo gpio_ctl -w 4g_pwr ${if (off) 1 else 0}"
        ExecuteCommandUtils.initCommand(cmd, false, false)
    }
}
