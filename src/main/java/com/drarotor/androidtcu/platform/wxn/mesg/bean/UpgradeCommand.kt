/*
 * Handles the platform's 302 upgrade command and decides whether to start a remote update.
 * processorResponseData works in a fixed order. First it checks whether any gun is busy, and if so
 * reports result 2. Then it branches on the upgrade type and compares the target version with the
 * version already running. A different version reports 1 and starts RemoteUpdateUtils.doUpdate. A
 * matching version reports 3. Every path ends in exactly one updateResultReport call, which
 * carries the command's serial number to WxnFrameSengUtils. The result codes follow the meanings
 * listed in UpgradeAck.getResultDesc.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.MyApplication
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ailuo.bean.DeviceUpgradeRequest
import com.drarotor.androidtcu.platform.common.utils.RemoteUpdateUtils
import com.drarotor.androidtcu.platform.encap.SystemUtils
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

/**
 * The fields are laid out in MagicField order: 2 + 128 + 64 + 16 = 210 bytes.
 */
class UpgradeCommand(
    // 升级包类型
    // 1:SDK升级；2:桩体升级
    @MagicField(order = 1, size = 2)
    var upgradeType: ByteArray = ByteArray(2),

    // 下载URL
    @MagicField(order = 2, size = 128)
    var downloadUrl: ByteArray = ByteArray(128),

    // 目标版本号
    @MagicField(order = 3, size = 64)
    var targetVersion: ByteArray = ByteArray(64),

    // 操作流水号
    @MagicField(order = 4, size = 16)
    var operationSerialNo: ByteArray = ByteArray(16)
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // The serial number is decoded before any branch, so every report echoes the same value.
        val freRecord = DataFormatUtils.byteToAsciiString(this.operationSerialNo)
        // 有枪正在启动、充电或停止时不允许升级
        if (ChargeDataManager.getGunInfoList()
                .any {
                    // One gun that is starting, charging or stopping is enough to block the
                    // upgrade. An empty gun list lets the command go on.
                    it.status == StatusData.ChargeStatusType.STARTING ||
                        it.status == StatusData.ChargeStatusType.CHARGING ||
                        it.status == StatusData.ChargeStatusType.STOPPING
                }
        ) {
            // The return ends handling here, so no version check or download runs.
            updateResultReport(freRecord, 2)
            return
        }
        val targetVersion = DataFormatUtils.byteToAsciiString(this.targetVersion)
        val downloadUrl = DataFormatUtils.byteToAsciiString(this.downloadUrl)
        val upgradeType = DataFormatUtils.byteArrayToIntLE(this.upgradeType)


        // Type 2 is checked against the CCU software version and type 1 against the app version.
        // Any other type falls to the else branch and reports 2.
        when (upgradeType) {
            2   -> {
                // Only connector 0's CCU version is used for the comparison.
                val connector = ConnectorService.getConnector(0)
                val ccuSoftVersion =
                    if (connector.ccuSoftVersion.isNullOrEmpty()) "" else connector.ccuSoftVersion
                // This is an exact string match. An identical target version is refused with
                // result 3 and nothing is downloaded.
                if (targetVersion != ccuSoftVersion) {
                    // deviceModule 1 is sent for this branch and 0 for type 1. targetID is always
                    // an empty list.
                    val request = DeviceUpgradeRequest(
                        url = downloadUrl,
                        deviceModule = 1,
                        targetID = ArrayList()
                    )
                    // Success is reported before doUpdate is called. The report therefore marks
                    // acceptance of the command, not a finished install.
                    updateResultReport(freRecord, 1)
                    RemoteUpdateUtils.doUpdate(request)
                } else {
                    updateResultReport(freRecord, 3)
                }
            }

            1   -> {
                // The target is compared with the version of the running application, read through
                // MyApplication.app.
                if (targetVersion != SystemUtils.getAppVersion(MyApplication.app)){
                    val request = DeviceUpgradeRequest(
                        url = downloadUrl,
                        deviceModule = 0,
                        targetID = ArrayList()
                    )
                    updateResultReport(freRecord, 1)
                    RemoteUpdateUtils.doUpdate(request)
                } else {
                    updateResultReport(freRecord, 3)
                }
            }

           else -> updateResultReport(freRecord, 2)
        }
    }

    override fun printValues(): String {
        val sb = StringBuilder().apply {
            append("302 平台发送充电桩升级指令 ===").append('\n')
            append("1. 升级包类型: ${DataFormatUtils.byteArrayToIntLE(upgradeType)}").append('\n')
            append("2. 下载URL: ${DataFormatUtils.byteToAsciiString(downloadUrl)}").append('\n')
            append("3. 目标版本号: ${DataFormatUtils.byteToAsciiString(targetVersion)}").append('\n')
            append("4. 操作流水号: ${DataFormatUtils.byteToAsciiString(operationSerialNo)}").append('\n')
        }
        return sb.toString()
    }

    /**
     * Wraps WxnFrameSengUtils.updateResultReport so each branch sends the serial number and result
     * code the same way.
     */
    fun updateResultReport(operationSerialNo: String,  result: Int){
        WxnFrameSengUtils.updateResultReport(operationSerialNo, result)
    }
}
