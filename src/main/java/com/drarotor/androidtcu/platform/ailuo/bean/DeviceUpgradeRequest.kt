/*
 * Handles an upgrade command from the platform. When the command is meant for this unit, it
 * compares the target version with the running app or with the CCU firmware on connector 0. It
 * then either starts an update or reports that the version is already current.
 * processorResponseData drives the flow: it runs the base handling first, then reports through the
 * two reporting methods, then hands itself to RemoteUpdateUtils. Both reporting methods send only
 * when PlatformTypeTag.isAiluoPlatform is set.
 */
package com.drarotor.androidtcu.platform.ailuo.bean

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.common.utils.RemoteUpdateUtils
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.encap.SystemUtils
import com.drarotor.androidtcu.platform.evs.common.CertificateInfoUtils

/**
 * deviceModule, url and targetID have no defaults, so every command must supply them.
 */
data class DeviceUpgradeRequest(
    val method: String = "DEVICE_HTTP_UPGRADE",                      // 升级方式
    val batchId: Long = 0,                    // 批次ID
    val taskId: Long = 0,                           // 任务ID
    val registerNo: String = "",                // 模组SN号
    val deviceType: Int = 0,                    // 设备类型
    val sn: String = "",                           // 设备SN
    val deviceModel: Int = 801,                   // 设备型号，默认801
    val deviceModule: Int ,                  // 升级模块：0 本系统应用，1 充电桩
    val url: String,                               // 升级包地址
    val urlToken: String = "",                      // URL升级的下载token
    val originalFileName: String = "",           // 升级文件名
    val fileSize: Long = 0,                       // 升级文件大小
    val toVersion: String? = null,                          // 目标版本信息
    val targetID:List<Int> ,                     // 设备列表
    val md5: String? = null,                       // 升级包MD5，下载后校验
): BaseData() {

    /**
     * A command whose registerNo is not CertificateInfoUtils.REGISTERSN is dropped after the base
     * call, and deviceModule values other than 0 and 1 do nothing.
     */
    override fun processorResponseData(){
        super.processorResponseData()
        if (registerNo == CertificateInfoUtils.REGISTERSN) {
            when(deviceModule){
                0->{
                    // A null toVersion differs from any non-null app version, so it starts an
                    // update.
                    if (toVersion != SystemUtils.getAppVersion(MyApplication.app)){
                        // The task is registered first, then progress code 1 at 0 percent is sent,
                        // and only after that does the update begin.
                        updateProgressSet()
                        updateProgressReport(1, "", 0)
                        //自动升级
                        RemoteUpdateUtils.doUpdate(this)
                    }else{
                        // Code 6 reports that nothing needs doing, and no download starts.
                        updateProgressReport(6, "已是最新版本", 0)
                    }
                }
                1->{
                    // Only connector 0 is checked, whatever targetID lists.
                    val connector = ConnectorService.getConnector(0)
                    val ccuSoftVersion = connector.ccuSoftVersion
                    // A missing CCU version becomes an empty string. For example, toVersion ""
                    // against no reported version counts as current, while a null toVersion still
                    // starts an update.
                    val newVersion = if (ccuSoftVersion.isNullOrEmpty()){
                        ""
                    }else{
                        connector.ccuSoftVersion
                    }
                    if (toVersion != newVersion){
                        updateProgressSet()
                        updateProgressReport(1, "", 0)
                        //自动升级
                        RemoteUpdateUtils.doUpdate(this)
                    }else{
                        updateProgressReport(6, "已是最新版本", 0)
                    }
                }
            }

        }
    }

    override fun printValues(): String {
        var logValues = ""
        logValues += "设备升级下发 ===\n"
        logValues += "升级方式 method: ${this.method}\n"
        logValues += "批次 ID batchId: ${this.batchId}\n"
        logValues += "任务 ID taskId: ${this.taskId}\n"
        logValues += "模组 SN registerNo: ${this.registerNo}\n"
        logValues += "设备类型 deviceType: ${this.deviceType}\n"
        logValues += "设备 SN sn: ${this.sn}\n"
        logValues += "设备型号 deviceModel: ${this.deviceModel}\n"
        logValues += "升级方式 deviceModule: ${this.deviceModule}\n"
        logValues += "升级包地址 url: ${this.url}\n"
        logValues += "文件大小 url: ${this.fileSize}\n"
        logValues += "下载 token urlToken: ${this.urlToken}\n"
        logValues += "原始文件名 originalFileName: ${this.originalFileName}\n"
        // A null target version prints as the text null, and targetID and md5 are left out of the
        // log.
        logValues += "目标版本 toVersion: ${this.toVersion ?: "null"}\n"
        return logValues
    }

    /**
     * code, message and progress go in one map together with batchId, taskId and deviceModule, so
     * the platform can match each report to its task.
     */
    fun updateProgressReport(code:Int, message:String, progress:Int){
        if (PlatformTypeTag.isAiluoPlatform){
            MessagePushManager.remoteUpdateReport(
                mapOf(
                    "code" to code,
                    "message" to message,
                    "progress" to progress,
                    "batchId" to batchId,
                    "taskId" to taskId,
                    "deviceModule" to deviceModule
                )
            )
        }
    }

    /**
     * Only taskId is sent, and it is sent before the first progress report.
     */
    fun updateProgressSet(){
        if (PlatformTypeTag.isAiluoPlatform){
            MessagePushManager.remoteUpdateReportSet(
                mapOf(
                    "taskId" to taskId,
                )
            )
        }
    }
}
