/*
 * Helpers that silentInstall uses to choose an install route and to run the root install.
 */
@file:JvmName("UpdateUtilKt")

package com.drarotor.androidtcu.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

/**
 * Looks only at manifest-declared receivers for the silentinstall action.
 */
@SuppressLint("QueryPermissionsNeeded")
fun isReceiverRegistered(context: Context): Boolean {
    val intent = Intent("com.avd.action.silentinstall")
    val packageManager = context.packageManager
    val resolveInfos = packageManager.queryBroadcastReceivers(intent, 0)
    return resolveInfos.any { it.activityInfo.packageName == "com.avds.api" }
}


/**
 * Drains su's output before waitFor so a full pipe cannot stall it; returns su's exit status, or
 * -1 on any exception.
 */
fun installApkAsRoot(cmd: String): Int {
    return try {
        val process = ProcessBuilder("su").redirectErrorStream(true).start()
        try {
            val os = process.outputStream.bufferedWriter()
            os.write("$cmd\n")  // 写入命令
            os.write("exit\n")
            os.flush()
            os.close()
            process.inputStream.bufferedReader().use { it.readText() }
            process.waitFor()
        } finally {
            process.destroy()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        -1
    }
}
