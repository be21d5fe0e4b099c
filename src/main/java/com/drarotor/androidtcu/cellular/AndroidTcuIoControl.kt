/*
 * Drives the cellular module's reset and supply lines by writing 1 or 0 into rk-modem sysfs files
 * through a root shell, without waiting for output.
 */
package com.drarotor.androidtcu.cellular

import com.drarotor.androidtcu.utils.ExecuteCommandUtils

class AndroidTcuIoControl : IoControl() {

    override fun reset(reset: Boolean) {
        ExecuteCommandUtils.initCommand(
            "echo ${if (reset) 1 else 0} > /sys/devices/platform/rk-modem/4G_reset",
            need_su = true,
            needResult = false
        )
    }

    /**
     * The value is inverted: powerOff(true) writes 0 to 4G_vcc and powerOff(false) writes 1.
     */
    override fun powerOff(off: Boolean) {
        ExecuteCommandUtils.initCommand(
            "echo ${if (!off) 1 else 0} > /sys/devices/platform/rk-modem/4G_vcc",
            need_su = true,
            needResult = false
        )
    }

}
