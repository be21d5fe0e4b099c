/*
 * Samples the app's own CPU and memory use and the device's memory totals, as percent or
 * megabytes. CPU comes from the process's /proc stat line and memory from ActivityManager. The
 * percent helper divides the app's PSS by total RAM, and the summary method formats both
 * percentages into one string.
 */
package com.drarotor.androidtcu.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.system.Os
import android.system.OsConstants
import java.io.RandomAccessFile

object AppUtils {

    /**
     * 获取应用CPU使用率（近似值）
     */
    fun getAppCpuUsage(): Float {
        // Stays 0f when the stat file can't be read or parsed, since every exception below is
        // swallowed.
        var cpuUsage = 0f
        try {
            val pid = Process.myPid()
            val statPath = "/proc/$pid/stat"
            val reader = RandomAccessFile(statPath, "r")
            val line = reader.readLine()
            reader.close()
            val stats = line.split(" ")

            // Per proc(5), zero-based fields 13 to 16 are the user and system times of this
            // process and of its waited-for children, in clock ticks, and field 21 is the start
            // time in ticks since boot.
            val uTime = stats[13].toLong()
            val sTime = stats[14].toLong()
            val cuTime = stats[15].toLong()
            val cuSTime = stats[16].toLong()

            val total = uTime + sTime + cuTime + cuSTime
            val startTime = stats[21].toLong()
            // Dividing nanoseconds by nanoseconds-per-tick converts them to ticks; with 100 ticks
            // per second the divisor is 10,000,000.
            val uptime = System.nanoTime() / (1000L * 1000L * 1000L / Os.sysconf(OsConstants._SC_CLK_TCK)) - startTime

            if (uptime > 0) {
                cpuUsage = total.toFloat() / uptime * 100
            }
        } catch (e: Exception) {
            // ignore
        }
        return cpuUsage
    }

    /**
     * 获取应用内存使用量（MB）
     */
    fun getAppMemoryUsage(context: Context): Float {
        var memoryUsage = 0f
        try {
            val pid = Process.myPid()
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only one pid is queried, so the first entry of the result belongs to this process;
            // for example, 204800 KB of PSS gives 200 MB.
            val memInfo = am.getProcessMemoryInfo(intArrayOf(pid))
            // totalPss 单位KB，转成 MB
            memoryUsage = memInfo[0].totalPss / 1024f
        } catch (e: Exception) {
            // ignore
        }
        return memoryUsage
    }

    /**
     * 获取系统总内存（MB）
     */
    fun getTotalMemory(context: Context): Float {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        // totalMem is in bytes, so two divisions by 1024 give MB; for example, 4294967296 bytes
        // gives 4096.
        return mi.totalMem / 1024f / 1024f
    }

    /**
     * 获取系统可用内存（MB）
     */
    fun getAvailableMemory(context: Context): Float {
        val mi = ActivityManager.MemoryInfo()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(mi)
        return mi.availMem / 1024f / 1024f
    }

    /**
     * 获取当前应用内存使用率百分比（基于总内存）
     */
    fun getAppMemoryUsagePercent(context: Context): Float {
        val appMemMB = getAppMemoryUsage(context)
        val totalMB = getTotalMemory(context)
        // Guards the division; for example, 200 MB out of 4096 MB total yields about 4.88.
        if (totalMB == 0f) return 0f
        return appMemMB / totalMB * 100
    }

    /**
     * 总结方法，输出当前CPU和内存使用率（百分比形式）
     * @param context Context上下文
     * @return 格式化字符串，如 "CPU使用率: 3.5%  App内存使用率: 20.2%"
     */
    fun getAppCpuMemoryInfo(context: Context): String {
        val cpuUsage = getAppCpuUsage()
        val memUsagePercent = getAppMemoryUsagePercent(context)
        return "CPU使用率: ${cpuUsage}%  App内存使用率: ${memUsagePercent}%"
    }
}
