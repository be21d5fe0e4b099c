package com.drarotor.androidtcu.service.nayax

import java.io.DataOutputStream
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 通过 su 设置 Nayax POS 串口的读写权限与串口参数。
 * @param path 串口设备路径
 */
internal suspend fun setupPermissionsForPath(path: String) {
    try {
        val process = withContext(Dispatchers.IO) {
            Runtime.getRuntime().exec("su")
        }

        // 路径用单引号包裹，避免被 shell 解释
        val quotedPath = "'" + path.replace("'", "'\\''") + "'"
        // 向 su 写入命令，写完后关闭输入流
        DataOutputStream(process.outputStream).use {
            it.writeBytes("chmod 666 $quotedPath\n")
            it.writeBytes("stty -F $quotedPath 115200 raw -echo\n")
            // exit ends the su shell, so waitFor below can return.
            it.writeBytes("exit\n")
            it.flush()
        }
        
        // 等待 su 进程退出，最多等 3s，避免无限阻塞
        val exited = withTimeoutOrNull(3000) {
            withContext(Dispatchers.IO) { process.waitFor(3000, TimeUnit.MILLISECONDS) }
        }
        // A null result means the 3s limit passed; either way the su process is destroyed, which
        // also closes its streams.
        if (exited != true) {
            NayaxPosUtils.logger.warn("==POSService==Nayax 设置串口权限超时(3s)，su 进程可能未正常退出")
        }
        process.destroy()
    } catch (e: Exception) {
        // Failures are only logged; the caller carries on.
        NayaxPosUtils.logger.warn("==POSService==Nayax 设置串口权限失败: ${e.message}")
    }
}
