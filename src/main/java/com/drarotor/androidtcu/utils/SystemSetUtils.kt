/*
 * Changes device settings (automatic time and time zone, clock, time zone, interface addressing
 * and DNS, reboot) by building shell command strings and passing them to
 * ExecuteCommandUtils.initCommand. Text supplied by the caller is wrapped in single quotes by
 * shellQuote or shellQuoteArgs before it is joined into a command. Each function catches
 * IOException and InterruptedException, prints the stack trace and returns normally, so callers
 * get no failure signal. setTimeZoneNew additionally updates the JVM default zone and posts a
 * SystemOperationEvent on EventBus.
 */
package com.drarotor.androidtcu.utils

import android.annotation.SuppressLint
import com.drarotor.androidtcu.bean.event.SystemOperationEvent
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.util.TimeZone

/**
 * Wraps a value in single quotes and turns each embedded quote into close-quote, escaped quote,
 * reopen; for example it's becomes 'it'\''s'.
 */
private fun shellQuote(value: String): String = "'" + value.replace("'", "'\\''") + "'"

private fun shellQuoteArgs(value: String): String =
    value.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.joinToString(" ") { shellQuote(it) }

//设置自动获取网络时间
fun setDateTimeIsNet(type: Int) {
    try {
        // Only 0 disables; any other value, including negative ones, enables automatic time.
        if (type == 0) {
            ExecuteCommandUtils.initCommand("settings put global auto_time 0", true, true)
        } else {
            ExecuteCommandUtils.initCommand("settings put global auto_time 1", true, true)
        }
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: InterruptedException) {
        e.printStackTrace()
    }
}

//设置时间
fun setDateTime(dateTime: String) {
    try {
        // Quoting by token keeps the separate arguments of the date string apart while stopping
        // shell metacharacters inside them from being interpreted.
        ExecuteCommandUtils.initCommand("date ${shellQuoteArgs(dateTime)}\n", true, true)
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: InterruptedException) {
        e.printStackTrace()
    }
}

//设置自动获取时区
fun setAutoTimeZone(type: Int) {
    try {
        // As with setDateTimeIsNet, only 0 disables and every other value enables.
        if (type == 0) {
            ExecuteCommandUtils.initCommand(
                "settings put global auto_time_zone 0", true, true
            )
        } else {
            ExecuteCommandUtils.initCommand(
                "settings put global auto_time_zone 1", true, true
            )
        }
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: InterruptedException) {
        e.printStackTrace()
    }
}

//设置时区
@SuppressLint("MissingPermission")
fun setTimeZoneNew(timeZoneId: String) {
    try {
        // The JVM default changes first so this process sees the new zone even if the shell
        // command fails; an unknown id makes TimeZone.getTimeZone fall back to GMT.
        TimeZone.setDefault(TimeZone.getTimeZone(timeZoneId))
        ExecuteCommandUtils.initCommand("setprop persist.sys.timezone ${shellQuote(timeZoneId)}", true, true)
        // The event is posted after both updates, so subscribers read the new zone; it is posted
        // even if the command only reported failure without throwing.
        EventBus.getDefault().post(SystemOperationEvent(2))
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: InterruptedException) {
        e.printStackTrace()
    }
}

//设置时区
fun setTimeZone(timeZone: String) {
    try {
        ExecuteCommandUtils.initCommand("setprop persist.sys.timezone ${shellQuote(timeZone)}", true, true)
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: InterruptedException) {
        e.printStackTrace()
    }
}

//设置网络为DHCP
fun setNetDHCP(eth: String) {
    try {
        // The interface name itself is used as the settings key, set to 1, before dhcpcd is run
        // for that interface.
        ExecuteCommandUtils.initCommand("settings put global ${shellQuote(eth)} 1", true, true)
        ExecuteCommandUtils.initCommand("dhcpcd -n ${shellQuote(eth)}", true, true)
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: InterruptedException) {
        e.printStackTrace()
    }
}

//设置网络为静态
fun setNetStaticIpInfo(
    eth: String,
    address: String,
    netmask: String,
    gateway: String,
    dns1:String,
    dns2:String,
) {
    try {
        // The address is assigned before the default route is added, since the gateway has to be
        // reachable through a configured subnet; an exception from one command skips the commands
        // after it.
        ExecuteCommandUtils.initCommand(
            "ifconfig ${shellQuote(eth)} ${shellQuote(address)} netmask ${shellQuote(netmask)}", true, true
        )
        ExecuteCommandUtils.initCommand("ip route add default via ${shellQuote(gateway)}", true, true)
        ExecuteCommandUtils.initCommand("setprop net.dns1 ${shellQuote(dns1)}", true, true)
        ExecuteCommandUtils.initCommand("setprop net.dns2 ${shellQuote(dns2)}", true, true)
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: InterruptedException) {
        e.printStackTrace()
    }
}

//设置为重启
fun setDeviceReboot() {
    try {
        ExecuteCommandUtils.initCommand("reboot", true, true)
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: InterruptedException) {
        e.printStackTrace()
    }
}
