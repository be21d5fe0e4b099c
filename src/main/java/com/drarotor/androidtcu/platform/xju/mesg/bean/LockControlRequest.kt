/*
 * Decodes an electronic-lock control command with five fixed-width fields laid out in MagicField
 * order (2 + 2 + 32 + 1 + 1 bytes). On receipt, processorResponseData looks up the addressed
 * connector. It refuses when the number is invalid or the connector is charging, and otherwise
 * locks or unlocks it. In every branch it then sends a response with result 0 or 1 through
 * lockControlResponse.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.ccu.Connector
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameProcessor
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask

/**
 * 电子锁控制命令
 */
class LockControlRequest(
    @field:MagicField(order = 1, size = 2)
    var reserve1: ByteArray = ByteArray(2),

    @field:MagicField(order = 2, size = 2)
    var reserve2: ByteArray = ByteArray(2),

    @field:MagicField(order = 3, size = 32)
    var pileNo: ByteArray = ByteArray(32),

    @field:MagicField(order = 4, size = 1)
    var connectorNo: Byte = 0,

    @field:MagicField(order = 5, size = 1)
    var action: Byte = 0 // 0: 解锁, 1: 上锁
) : BaseMagic() {

    /**
     * Bytes are masked with 0xFF so values above 127 print unsigned, for example 0xFF prints as
     * 255 rather than -1.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("电子锁控制命令===\n")
        sb.append("充电桩编码: ${DataFormatUtils.byteToAsciiString(pileNo)}\n")
        sb.append("充电口号: ${connectorNo.toInt() and 0xFF}\n")
        sb.append("控制动作: ${when (action.toInt() and 0xFF) {
            0 -> "解锁"
            1 -> "上锁"
            else -> "未知(${action.toInt() and 0xFF})"
        }}\n")
        return sb.toString()
    }

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // The connector number on the wire is 1-based, so 1 maps to index 0; a number of 0 gives
        // -1, which skips the lookup and fails.
        val connectorIndex = (connectorNo.toInt() and 0xFF) - 1
        var result = 0 // 0 成功，1 失败

        val connector = if (connectorIndex >= 0) {
            // runCatching turns any exception from the lookup into null, which is then reported as
            // failure.
            runCatching { ConnectorService.getConnector(connectorIndex) }.getOrNull()
        } else {
            null
        }

        if (connector == null) {
            result = 1 // 充电口号无效，控制电子锁失败
        } else if (connector.isCharging) {
            result = 1 // 充电中，控制电子锁失败
        } else {
            // 执行上锁/解锁
            val ct = if (action == 0.toByte()) Connector.LockControlType.FORCE_UNLOCK else Connector.LockControlType.LOCK
            connector.lockControl(ct)
        }

        // The response echoes the 1-based connector number as received; result 0 means lockControl
        // was called.
        lockControlResponse(result, connectorNo.toInt())
    }

    /**
     * Wraps the built response body in a BusinessCommand tagged CRTLOCK_EVT_RESPONSE and hands it
     * to XjuFrameProcessor for sending.
     */
    fun lockControlResponse(result: Int, gunNo: Int) {
        XjuFrameProcessor.sendTask(NetworkTask.BusinessCommand(
                BusinessType.CRTLOCK_EVT_RESPONSE,
                XjuFrameProcessor.messageBodyBuilder.lockControlResponse(result, gunNo)
        ))
    }
}
