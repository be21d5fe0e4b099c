/*
 * Acts as a watchdog for the incoming broadcasts: BatteryBroadcastReceiver stamps
 * lastReceivedTime, and after startChecking a runnable on the main looper checks that stamp every
 * minute. When more than a minute has passed since the last stamp, restartSerialService tries to
 * bring the companion app back up through openActivity, choosing the package from the stored
 * emsProtocol. startChecking must run first, since it stores the context that openActivity needs.
 */
package com.drarotor.androidtcu.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

@SuppressLint("StaticFieldLeak")
object BroadcastUtils {

    // 记录上次接收到广播的时间戳
    var lastReceivedTime: Long = System.currentTimeMillis()


    private const val BROADCAST_TIMEOUT_MILLIS = 60 * 1000L // 1分钟

    /**
     * Bound to the main looper, so the check runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var mContext: Context? = null // 为了重启服务，保存一个Context引用

    private val checkEventRunnable = object : Runnable {
        override fun run() {
            val currentTime = System.currentTimeMillis()
            // The comparison is strictly greater: with the last stamp at 0 ms, the check at 60,000
            // ms does not fire, and the next one at 120,000 ms does.
            if (currentTime - lastReceivedTime > BROADCAST_TIMEOUT_MILLIS) {
                restartSerialService() // 调用重启服务的方法
            }
            println("BroadcastUtils==监测广播数据")
            // Reschedules itself whether or not it restarted anything, so checks continue until
            // stopChecking.
            handler.postDelayed(this, BROADCAST_TIMEOUT_MILLIS) // 每分钟执行一次
            // 再次发送延迟消息
        }
    }
    /**
     * Each call posts another delayed run; stopChecking removes every pending post of the
     * runnable.
     */
    fun startChecking(appContext: Context) {
        mContext = appContext // 保存应用的Context
        handler.postDelayed(
            checkEventRunnable,
            BROADCAST_TIMEOUT_MILLIS
        )
    }

    fun stopChecking() {
        handler.removeCallbacks(checkEventRunnable)
    }
    @SuppressLint("StaticFieldLeak")
    fun restartSerialService() {
        // 确保你有正确的Context来启动服务
        val serialServiceIntent = Intent()
        if (MmkvUtils.getEmsInfo().emsProtocol == 0) {
            serialServiceIntent.setClassName("com.drarotor.storage",
                "com.drarotor.storage.service.SerialService")
        } else if (MmkvUtils.getEmsInfo().emsProtocol == 1) {
            serialServiceIntent.setClassName("com.drarotor.cienergy",
            "com.drarotor.storage.service.CommService")
        }
        // Without a stored context nothing is started and only a message is printed.
        mContext?.let { context ->
            try {
                openActivity()
                println("BroadcastUtils==重启 SerialService 成功")
            } catch (se: SecurityException) {
                println("BroadcastUtils==无权限启动 SerialService: ${se.message}")

            } catch (e: Exception) {
                // Any failure other than a SecurityException retries openActivity once.
                println("BroadcastUtils==启动 SerialService 失败: ${e.message}")
                openActivity()
            }
        } ?: println("BroadcastUtils==上下文为空，无法重启 SerialService")
    }


    fun openActivity() {
        // emsProtocol 1 selects one package; every other value, including 0, selects the storage
        // package.
        val appName = if (MmkvUtils.getEmsInfo().emsProtocol == 1){
            "com.drarotor.cienergy"
        }else{
            "com.drarotor.storage"
        }
        val targetClassName = "com.drarotor.storage.ui.activity.SplashActivity"
        
        // 通过包名和类名启动（需要正确的Context）
        if (com.blankj.utilcode.util.AppUtils.isAppInstalled(appName)) {
            val intent = Intent()
            intent.setClassName(appName, targetClassName)
            // 添加FLAG_ACTIVITY_NEW_TASK标志，允许从非Activity context启动Activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                // 检查Intent是否可以解析
                val resolveInfo = intent.resolveActivity(mContext!!.getPackageManager())
                if (resolveInfo != null) {
                println("==BroadcastUtils==Resolved activity: $resolveInfo")
                    mContext!!.startActivity(intent)
                } else {
                    // No activity resolves for that class name, so the package's launcher intent
                    // is tried instead.
                    println("==BroadcastUtils==未找到 $targetClassName，尝试启动应用主入口")
                    // 备用方案：启动应用的主Activity
                    val launchIntent = mContext!!.packageManager.getLaunchIntentForPackage(appName)
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        mContext!!.startActivity(launchIntent)
                        println("==BroadcastUtils==启动 $appName 主入口成功")
                    } else {
                        println("==BroadcastUtils==无法启动 $appName 的任何活动")
                    }
                }
            } catch (e: Exception) {
                println("==BroadcastUtils==启动 $targetClassName 失败: ${e.message}")
            }
        } else {
            println("==BroadcastUtils==App 未安装，无法启动 $targetClassName")
        }
    }
}
