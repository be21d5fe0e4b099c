/*
 * Reads device status for the app: memory and external-storage sizes in bytes, uptimes in seconds,
 * the current network type and Wi-Fi SSID, an interface's IPv4 subnet mask, and the text output of
 * a child process. Several methods get system services through MyApplication.app, while
 * getNetworkType, getRealNetworkType and isNetworkAvailable use the Context they are passed.
 * getRealNetworkType combines a scan of network capabilities with isNetworkReallyAvailable, a TCP
 * probe whose target address is read from MmkvUtils. Both network-type methods return the same
 * private NETWORK_* codes. The object keeps no state between calls.
 */
package com.drarotor.androidtcu.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.ActivityManager.MemoryInfo
import android.content.Context
import android.content.Context.ACTIVITY_SERVICE
import android.content.Context.CONNECTIVITY_SERVICE
import android.content.Context.WIFI_SERVICE
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import com.blankj.utilcode.util.NetworkUtils
import com.drarotor.androidtcu.MyApplication
import org.slf4j.LoggerFactory
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket

object SystemInfoUtils {
    /**
     * 获取内存信息
     */
    fun getMemoryInfo(isTotal: Boolean): Long {
        // A fresh MemoryInfo is filled by ActivityManager on each call, so values are a snapshot
        // in bytes; isTotal picks totalMem, otherwise availMem.
        MemoryInfo().also {
            val am = MyApplication.app.getSystemService(ACTIVITY_SERVICE) as ActivityManager
            am.getMemoryInfo(it)
            return if (isTotal) it.totalMem else it.availMem
        }
    }

    /**
     * 获取FLASH信息
     */
    fun getFlashInfo(isTotal: Boolean): Long {
        // StatFs reports block counts, so sizes are block size times block count; with isTotal
        // false the result is used space (total minus free), not free space.
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        val blockSize = stat.blockSizeLong
        val availableBlocks = stat.freeBlocksLong
        val totalBlocks = stat.blockCountLong
        val totalDiskSize = blockSize * totalBlocks
        val availableDiskSize = blockSize * availableBlocks
        return if (isTotal) totalDiskSize else totalDiskSize - availableDiskSize
    }

    /**
     * Seconds since boot, including time spent in deep sleep.
     */
    fun getSysRunTime() = SystemClock.elapsedRealtime() / 1000

    /**
     * The result is only meaningful if MyApplication.startTime was recorded in the same
     * elapsed-realtime seconds as getSysRunTime.
     */
    fun getAppRunTime() = getSysRunTime() - MyApplication.startTime

    @SuppressLint("MissingPermission")
    fun isEthernetConnected(): Boolean {
        val connectivityManager = MyApplication.app.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // Uses the older NetworkInfo API; with no active network the result is false, not an
        // exception.
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.type == ConnectivityManager.TYPE_ETHERNET
    }

    @SuppressLint("MissingPermission")
    fun getWifiSsid(): String {
        // Returns "" when Wi-Fi is not connected; the SSID that WifiManager reports may be wrapped
        // in double quotes.
        return if (NetworkUtils.isWifiConnected()){
            (MyApplication.app.getSystemService(WIFI_SERVICE) as WifiManager).connectionInfo.ssid
        }else{
            ""
        }
    }

    /**
     *根据前缀长度计算出子网掩码
     */

    fun getSubnetMask(networkInterface: NetworkInterface):String {
        var subNetMask=""
        // Only the first IPv4 interface address is used; an interface with none returns "".
        for (interfaceAddress in networkInterface.interfaceAddresses) {
            if (interfaceAddress.address !is Inet4Address) continue
            val cidr = interfaceAddress.networkPrefixLength
            // The prefix length sets the top bits of an all-ones Int; for a /24, -1 shl 8 is
            // 0xFFFFFF00, which the bytes below turn into 255.255.255.0.
            val netMask = -0x1 shl 32 - cidr
            val subnetBytes = ByteArray(4)
            subnetBytes[0] = (netMask ushr 24).toByte()
            subnetBytes[1] = (netMask shr 16 and 0xFF).toByte()
            subnetBytes[2] = (netMask shr 8 and 0xFF).toByte()
            subnetBytes[3] = (netMask and 0xFF).toByte()

            // Each byte is masked with 0xFF because Byte is signed, so 0xFF would otherwise print
            // as -1.
            subNetMask= String.format("%d.%d.%d.%d", subnetBytes[0].toInt() and 0xFF, subnetBytes[1].toInt() and 0xFF
                , subnetBytes[2].toInt() and 0xFF, subnetBytes[3].toInt() and 0xFF)
            break
        }
        return subNetMask
    }

    fun executeCommand(vararg command: String): String {
        val process = ProcessBuilder(*command).start()
        try {
            // Stderr is drained on its own thread so a child that writes a lot of it cannot fill
            // the pipe and stall while stdout is being read.
            Thread { runCatching { process.errorStream.use { it.readBytes() } } }.start()
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            // Blocks until the process closes stdout; stderr is discarded and the exit code is not checked.
            val output = reader.use { it.readText() }
            process.waitFor()
            return output
        } finally {
            // The finally block destroys the process even when reading throws, so no child is left
            // running.
            process.destroy()
        }
    }

    fun getNetworkType(context: Context): Int {
        val cm = context.getSystemService(CONNECTIVITY_SERVICE)
                as ConnectivityManager

        val network = cm.activeNetwork ?: return NETWORK_NONE
        val caps = cm.getNetworkCapabilities(network) ?: return NETWORK_NONE

        // Order matters: a network with several transports reports the first match, so Wi-Fi wins
        // over ethernet and ethernet over cellular.
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NETWORK_WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NETWORK_ETHERNET
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NETWORK_4G

            else -> NETWORK_NONE
        }
    }


    private const val NETWORK_NONE = 0
    private const val NETWORK_ETHERNET = 1
    private const val NETWORK_WIFI = 2
    private const val NETWORK_4G = 3

    suspend fun getRealNetworkType(context: Context): Int {

        val cm = context.getSystemService(CONNECTIVITY_SERVICE)
                as ConnectivityManager

        // Every known network is scanned, not only the default one, so a non-default Wi-Fi network
        // can still be chosen.
        val networks = cm.allNetworks
        var candidate: Pair<Network?, Int>? = null

        val transportMap = listOf(
            TRANSPORT_WIFI to NETWORK_WIFI,
            TRANSPORT_ETHERNET to NETWORK_ETHERNET,
            TRANSPORT_CELLULAR to NETWORK_4G
        )
        val logger = LoggerFactory.getLogger("network")
        for (network in networks) {
            val caps = cm.getNetworkCapabilities(network) ?: continue
            if (!caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                continue

            // Networks with internet capability but none of the three listed transports are
            // skipped and never become the candidate.
            val type = transportMap.firstOrNull { caps.hasTransport(it.first) }?.second
                ?: continue

            // 第一个候选
            if (candidate == null) {
                // The first qualifying network in allNetworks order is kept as the fallback, even
                // if a Wi-Fi network appears later.
                candidate = network to type
            }

            // 找到WiFi后做联网测试
            if (type == NETWORK_WIFI) {
                // Each Wi-Fi network seen triggers a probe, and the first successful probe returns
                // NETWORK_WIFI immediately.
                if (isNetworkReallyAvailable())
                    return type
            }
        }

        // 若没有可用WiFi，则返回第一个候选网络
        candidate?.let {
            if (isNetworkReallyAvailable()) {
                return it.second
            }
        }

        // Even if both probes fail, the candidate's type is returned here; for example, cellular
        // first and a Wi-Fi whose probe fails gives NETWORK_4G. NETWORK_NONE comes only when no
        // network qualified.
        return candidate?.second ?: NETWORK_NONE
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        // From Android Q onward the internet capability of the active network is checked; older
        // releases fall back to NetworkInfo.isAvailable, and a missing network gives false on both
        // paths.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val network = cm.activeNetwork ?: return false
            val caps = cm.getNetworkCapabilities(network) ?: return false
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        } else {
            @Suppress("DEPRECATION")
            val info = cm.activeNetworkInfo
            info?.isAvailable == true
        }
    }


    /**
     * Blocking network I/O, so it must not run on the main thread; each call waits up to the
     * connect timeout.
     */
    fun isNetworkReallyAvailable(): Boolean {
        return try {
            // TCP connect to port 53 (of setting NETWORK_PROBE_ADDRESS) with a 1500 ms timeout; use
            // closes the socket, and any exception counts as unavailable.
            Socket().use { socket ->
                socket.connect(
                    InetSocketAddress(MmkvUtils.mmkv.getString("NETWORK_PROBE_ADDRESS", "1.1.1.1"), 53),
                    1500
                )
            }
            true
        } catch (e: Exception) {
            false
        }
    }

}
