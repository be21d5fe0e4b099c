/*
 * Handles the server's key update message, whose body holds a 7-byte pile code, a key-length byte,
 * the key bytes and one trailing control byte. Once the message is processed, the body is checked,
 * and an invalid one gets a failure reply (0). A valid key is logged, stored through MmkvUtils and
 * handed to CryptoTool, and only then is a success reply (1) sent. Control value 2 also posts a
 * CheckDisConnectEvent.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.common.event.CheckDisConnectEvent
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.zsh.common.CryptoTool
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.utils.MmkvUtils

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

class KeyUpdate(
    @MagicField(order = 1, size = 7)
    var pileCode: ByteArray = byteArrayOf(),
    @MagicField(order = 2, size = 1)
    var publicKeyLength: Byte = 0,
) : BaseMagic() {
    override fun printValues(): String {
        return ""
    }

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // 公钥位于桩编号和长度之后，最后一个字节为执行控制
        if (frame.messageBody.size < 9) {
            // A body of fewer than 9 bytes cannot hold the pile code, the length byte and the
            // control byte.
            ZshFrameSengUtils.keyUpdateResponse(DataFormatUtils.bcdToString(pileCode), 0)
            return
        }
        // The key is every byte from offset 8 up to, but not including, the last byte. For
        // example, with a length byte of 64 and a 73-byte body, it is bytes 8 to 71, and byte 72
        // is the control byte.
        val publicKey = frame.messageBody.copyOfRange(8, frame.messageBody.size - 1)
        // The length byte is read as unsigned, so 0x80 counts as 128. A 9-byte body yields an
        // empty key and fails here.
        if (publicKey.isEmpty() || publicKey.size != (publicKeyLength.toInt() and 0xFF)) {
            ZshFrameSengUtils.keyUpdateResponse(DataFormatUtils.bcdToString(pileCode), 0)
            return
        }
        val controlData = frame.messageBody.copyOfRange(
            frame.messageBody.size - 1,
            frame.messageBody.size
        )
        val controlVal = DataFormatUtils.byteArrayToIntLE(controlData)
        val publicKeyStr = DataFormatUtils.byteToAsciiString(publicKey)
        printValuesData(publicKeyStr, controlVal)
        // 保存SM-2公钥
        MmkvUtils.saveSm2PublicKey(publicKeyStr)
        // The key is persisted before it is applied, and both happen before any reply, so a
        // success reply follows an installed key.
        CryptoTool.setSm2Key(publicKeyStr)
        // Only control value 2 posts the event; value 1 and any other value just install the key.
        if (controlVal == 2) {
            EventBus.getDefault()
                .post(
                    CheckDisConnectEvent(true)
                )
        }
        //应答
        ZshFrameSengUtils.keyUpdateResponse(DataFormatUtils.bcdToString(pileCode), 1)
    }


    /**
     * Logs the received fields, with the control value shown as its text label.
     */
    fun printValuesData(publicKey: String, executionControl: Int) {
        val sb = StringBuilder()
            .append("桩编号: ").append(DataFormatUtils.bcdToString(pileCode)).append("\n")
            .append("公钥长度: ").append(publicKeyLength.toInt()).append("\n")
            .append("公钥: ").append(publicKey).append("\n")
            .append("执行控制: ").append(getExecutionControlDesc(executionControl)).append("\n")
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info("秘钥更新===\n" + sb.toString())
    }

    fun getExecutionControlDesc(value: Int) = when (value) {
        1 -> "立即执行"
        2 -> "空闲执行"
        else -> "未知"
    }


}
