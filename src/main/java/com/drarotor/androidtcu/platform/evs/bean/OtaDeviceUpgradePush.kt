/*
 * Models a pushed firmware-upgrade notice and acts on it. When it is processed, it compares the
 * pushed version with the running app's version. If they differ, it hands a DeviceUpgradeRequest
 * to RemoteUpdateUtils.doUpdate; if they match, it reports step -1 through MessagePushManager. The
 * nested Params holds the firmware fields, and printValues renders them for logging with a
 * placeholder for empty values.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.platform.ailuo.bean.DeviceUpgradeRequest
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.common.utils.RemoteUpdateUtils
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.encap.SystemUtils
import com.drarotor.androidtcu.platform.evs.common.MessageIdGenerator

/**
 * OTA推送-推送固件信息
 */
data class OtaDeviceUpgradePush(
    val id: String, // 消息ID
    val message:String,
    val code:String,
    val data: Params
) : BaseData() {
    override fun processorResponseData() {
        super.processorResponseData()
        // This is plain string inequality, so any different version, older ones included, starts
        // an update; for example "1.2" and "1.2.0" count as different.
        if(data.version != SystemUtils.getAppVersion(MyApplication.app)){
            // Only url, size, version and md5 are forwarded, with deviceModule fixed at 1 and an
            // empty targetID list; sign and signMethod are not passed on.
            val updateConfig = DeviceUpgradeRequest(
                deviceModule = 1,
                url = data.url,
                fileSize = data.size,
                toVersion = data.version,
                targetID = arrayListOf(),
                md5 = data.md5)
            RemoteUpdateUtils.doUpdate(updateConfig)
        }else{
            // The code -1 is sent as the step string "-1".
            updateProgressReport(-1,"已是最新版本")
        }
    }

    /**
     * Each report gets a fresh id from MessageIdGenerator and module "default", and is nested
     * under the "params" key.
     */
    fun updateProgressReport(code:Int,message:String){
        MessagePushManager.remoteUpdateReport(mapOf(
            "params" to OtaDeviceProgressReport(
                id = MessageIdGenerator.nextId(),
                params = OtaDeviceProgressReport.Params(
                    step = code.toString(),
                    desc = message,
                    module = "default"
                )
            )
        ))
    }
    /**
     * md5 may be null, and module defaults to "default" when it is absent.
     */
    data class Params(
        val version:String,
        val size:Long,
        val url:String,
        val sign:String,
        val signMethod:String,
        val md5:String?,
        val module:String? = "default"
    )

    override fun printValues(): String {
        return buildString {
            appendLine("推送固件信息 ===")
            appendLine("消息ID: ${id.ifEmpty { "空" }}")
            appendLine("状态码(code): ${code.ifEmpty { "空" }}")
            appendLine("结果信息(message): ${message.ifEmpty { "空" }}")
            appendLine("固件版本(version): ${data.version.ifEmpty { "空" }}")
            appendLine("固件大小(size): ${data.size } 字节") // size 为 Long 类型，不可能为空
            appendLine("下载地址(url): ${data.url.ifEmpty { "空" }}")
            appendLine("签名(sign): ${data.sign.ifEmpty { "空" }}")
            appendLine("签名方式(signMethod): ${data.signMethod.ifEmpty { "空" }}")
            appendLine("MD5: ${data.md5 ?: "空"}")
            // A null module prints as "default", matching the field's default value.
            appendLine("模块(module): ${data.module ?: "default"}")
        }
    }
}
