/*
 * Builds the list of serial device paths for the modem, returning only the stored setting when one
 * is set and otherwise one /dev path per USB-serial device.
 */
package com.drarotor.androidtcu.cellular

import com.drarotor.androidtcu.utils.ExecuteCommandUtils
import com.drarotor.androidtcu.utils.MmkvUtils

object Utils {
    val availableSerialPort: List<String>
        get() {
            // The setting CELLULAR_SERIAL_PORT names the modem's AT port directly (a pseudo-terminal on a host).
            MmkvUtils.mmkv.getString("CELLULAR_SERIAL_PORT", "")?.takeIf { it.isNotEmpty() }?.let { return listOf(it) }
            var result =
                ExecuteCommandUtils.initCommand("ls /sys/bus/usb-serial/devices",
                    true,
                    false)
            // Empty command output means no USB-serial devices, so the list is empty.
            if (result.isEmpty()) {
                return listOf()
            }
            // Output such as "ttyUSB0 ttyUSB1" becomes "/dev/ttyUSB0" and "/dev/ttyUSB1".
            val a = result.split("\\s+".toRegex())
            val list: MutableList<String> = ArrayList<String>()
            for (s in a) {
                // Leading or trailing whitespace leaves empty tokens after the split, which are
                // skipped.
                if (s.isEmpty()) continue
                list.add("/dev/${s}")
            }
            return list
        }
}
