/*
 * Decodes a platform remote-upgrade command and, unless a busy gun blocks it, hands the carried
 * URL to the device upgrade routine. MagicField order and size values fix the 242-byte layout.
 * Processing runs the base handling first, then lets the execution-mode byte decide whether gun
 * idleness is checked.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ailuo.bean.DeviceUpgradeRequest
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils

class RemoteUpdateRequest(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),
    // 桩类型
    @MagicField(order = 2, size = 1)
    var pileType: Byte = 0,
    // 功率
    @MagicField(order = 3, size = 2)
    var power: ByteArray = byteArrayOf(),
    // URL
    @MagicField(order = 4, size = 230)
    var urlBytes: ByteArray = byteArrayOf(),
    // 执行方式
    @MagicField(order = 5, size = 1)
    var control: Byte = 0,
    // 超时时间（分钟）
    @MagicField(order = 6, size = 1)
    var timeout: Byte = 0
) : BaseMagic() {
    /**
     * Any control value other than 1 requires every gun from ChargeDataManager to be IDLE; an
     * empty gun list passes, since all() over no elements is true.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // 检查执行方式和当前状态
        if (control != 1.toByte()) {
            // 检查所有枪是否空闲
            val gunStatusList = com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager.getGunInfoList()

            // 如果有枪不是空闲状态，则不能升级
            val allIdle = gunStatusList.all { gun ->
                gun.status == com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType.IDLE
            }

            // One non-idle gun is enough to reply with status 3 and skip the upgrade.
            if (!allIdle) {
                // 有枪不空闲，回复状态 3 表示不升级
                YkcFrameSengUtils.remoteUpdateResponse(3)
                return
            }
        }

        // 转换URL字节数组为字符串（去除首尾空字节）
        val urlString = String(urlBytes, Charsets.UTF_8).trim { it <= '\u0000' }

        // 调用升级工具类
        val upgradeRequest = DeviceUpgradeRequest(
            url = urlString,
            deviceModule = 0,
            targetID = mutableListOf()
        )

        com.drarotor.androidtcu.platform.common.utils.RemoteUpdateUtils.doUpdate(upgradeRequest)
    }

    override fun printValues(): String {
        return buildString {
            appendLine("远程更新(OBS)===")
            appendLine("桩编号: ${DataFormatUtils.bcdToString(pileId)}")
            appendLine("桩类型: ${if (pileType == 1.toByte()) "直流" else "交流"}")
            // Each power byte prints as two uppercase hex digits, so 0x01, 0x2C shows as 012C.
            appendLine("功率: ${power.joinToString("") { "%02X".format(it) }}")
            appendLine("URL: ${String(urlBytes, Charsets.UTF_8).trim { it <= '\u0000' }}")
            appendLine("执行方式: ${if (control == 1.toByte()) "立即执行" else "空闲执行"}")
            appendLine("超时: $timeout 分钟")
        }
    }
}
