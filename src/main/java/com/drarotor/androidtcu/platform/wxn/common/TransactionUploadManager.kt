/*
 * Sends a transaction-record upload frame for a charge record, then checks the local database
 * every five seconds to see whether that record is marked uploaded, resending until it is or the
 * retry limit is reached. One shared job holds this monitor, so starting an upload for another
 * record cancels the earlier record's monitoring.
 */
package com.drarotor.androidtcu.platform.wxn.common

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

object TransactionUploadManager {

    private var job: Job? = null
    /**
     * Counts failed checks, not sends: the first send, then failures at 5 s and 10 s each resend,
     * and the failure at 15 s gives up, so three sends in all.
     */
    private const val MAX_RETRY = 3
    private const val CHECK_INTERVAL = 5000L  // 5秒

    /**
     * 立即执行首次发生交互日志上传指令
     */
    fun startUpload(info: ChargeRecordInfo) {
        uploadAndMonitor(info)
    }

    /**
     * 发送指令并开始定时监控
     */
    private fun uploadAndMonitor(info: ChargeRecordInfo) {
        send(info)
        // Cancelling before replacing stops the previous record from still being resent.
        job?.cancel()
        job = CoroutineScope(Dispatchers.IO).launch {
            var attempts = 0
            while (isActive) {
                // The first check comes only after a full interval, never right after the initial
                // send.
                delay(CHECK_INTERVAL)

                // 检查是否已上传成功
                if (checkUploadStatus(info)) {
                    // 成功后立即取消
                    cancel()
                    return@launch
                }

                // 增加重试次数
                attempts++

                if (attempts >= MAX_RETRY) {
                    // 达到最大重试次数，取消任务
                    cancel()
                    LoggerFactory.getLogger(PlatformTypeTag.TAG)
                        .info("上传交易记录失败=" + "取消上传=" + info.chaSerialNumber)
                    return@launch
                }

                // 重新发送指令
                if (!isActive) return@launch
                send(info)
                LoggerFactory.getLogger(PlatformTypeTag.TAG)
                    .info("=" + info.chaSerialNumber)
            }
        }
    }

    /**
     * 发送上传交易记录指令
     */
    private fun send(info: ChargeRecordInfo) {
        WxnFrameSengUtils.uploadTransactionRecord(info)

    }

    /**
     * 检查上传状态
     * @return true=上传成功 false=未上传成功 or 不存在记录
     */
    private fun checkUploadStatus(info: ChargeRecordInfo): Boolean {
        // A missing record, a false flag or any database exception all count as not uploaded, so
        // each uses up a retry instead of ending the loop.
        return try {
            // 获取当前最新记录
            val latestRecord = ChargeDataManager.getChargeRecordInfoDao().queryRecordBySerialNumber(info.chaSerialNumber)
            (latestRecord?.uploadSuccess == true)  // 检查是否需要重试

        } catch (e: Exception) {
            false  // 数据库错误
        }
    }
}
