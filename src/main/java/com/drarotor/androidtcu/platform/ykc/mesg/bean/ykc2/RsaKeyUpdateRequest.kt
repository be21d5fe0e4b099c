/*
 * Handles a server push of a new public key. It first checks the pile id against the stored device
 * number, then installs the NUL-trimmed ASCII key through TripleDES. It answers with a key-update
 * reply of 0x01 on success, or 0x00 on a pile mismatch or an install failure. After a successful
 * install, the exec-control byte decides whether a RsaKeyUpdateEvent is posted on EventBus at once
 * or only when every gun is idle or offline.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import android.annotation.SuppressLint

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.common.TripleDES
import com.drarotor.androidtcu.platform.ykc.event.RsaKeyUpdateEvent
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils

import kotlin.text.Charsets

import org.greenrobot.eventbus.EventBus

// RSA公钥下发 请求报文
class RsaKeyUpdateRequest(
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(), // 桩编号
    @field:MagicField(order = 2, size = 129)
    var latestKey: ByteArray = byteArrayOf(), // 最新密钥 (固定129字节, ASCII)
    @field:MagicField(order = 3, size = 1)
    var execControl: Byte = 0x02 // 执行控制: BIN, 1=立即执行, 2=空闲执行
) : BaseMagic() {

    @SuppressLint("DefaultLocale")
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        val pileNo = DataFormatUtils.bcdToString(pileId)
        // Decoded once here, with the NUL padding around the 129 bytes already removed.
        val latestKey = getKeyStr()

        if (pileNo == MmkvUtils.getDeviceNumber()) {
            val installed = try {
                // The first character is dropped before installing. Any throwable counts as
                // failure, including an empty key, where substring(1) throws.
                TripleDES.setBase64PublicKey(latestKey.substring(1))
                true
            } catch (e: Throwable) {
                false
            }
            if (!installed) {
                Ykc2FrameProcessor.sendTask(
                    NetworkTask.BusinessCommand(
                        BusinessType.PUBLIC_KEY_REPLY,
                        Ykc2FrameProcessor.messageBodyBuilder.updateKeyReply(0x00)
                    )
                )
                return
            }
            // The success reply goes out before the exec-control check, so it is sent even when no
            // event follows.
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    BusinessType.PUBLIC_KEY_REPLY,
                    Ykc2FrameProcessor.messageBodyBuilder.updateKeyReply(0x01)
                )
            )
            // Masking keeps the byte unsigned for matching; values other than 1 and 2 post no
            // event.
            when (execControl.toInt() and 0xFF) {
                0x01 -> {
                     EventBus.getDefault().post(RsaKeyUpdateEvent(1))
                }
                0x02 -> {
                    // 所有枪空闲或离线时才执行
                    val ok = ChargeDataManager.gunInfoList.all {
                        // all() is true for an empty gun list, so the event is posted then too. If
                        // any gun is in another state, nothing is posted and this handler does not
                        // retry later.
                        it.status == StatusData.ChargeStatusType.IDLE ||
                                it.status == StatusData.ChargeStatusType.OFFLINE
                    }

                    if (ok) {
                         EventBus.getDefault()
                            .post(RsaKeyUpdateEvent(1))
                    }
                }
            }
        } else {
            // A pile id that doesn't match this device gets 0x00 without any attempt to install
            // the key.
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    BusinessType.PUBLIC_KEY_REPLY,
                    Ykc2FrameProcessor.messageBodyBuilder.updateKeyReply(0x00)
                )
            )
        }


    }

    // latestKey按ASCII转字符串, 去除首尾'\0'填充
    fun getKeyStr(): String {
        // Only leading and trailing NUL bytes are trimmed, so NULs inside the key stay; on an
        // exception the raw bytes come back as hex text instead.
        return try {
            String(latestKey, Charsets.US_ASCII).trim('\u0000')
        } catch (e: Exception) {
            DataFormatUtils.bytesToHexString(latestKey)
        }
    }

    override fun printValues(): String {
        // Masking with 0xFF prints a negative byte as two hex digits, e.g. byte -1 shows as 0xFF
        // rather than a sign-extended value.
        val execControlString = when (execControl.toInt() and 0xFF) {
            0x01 -> "立即执行"
            0x02 -> "空闲执行"
            else -> String.format("未知(0x%02X)", execControl.toInt() and 0xFF)
        }
        val sb = StringBuilder()
        sb.append("RSA 公钥下发 ===\n")
        sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        sb.append("最新密钥(ASCII, 预览): ${getKeyStr()}\n")
        sb.append("执行控制: ${String.format("0x%02X", execControl.toInt() and 0xFF)} ($execControlString)\n")
        return sb.toString()
    }
}
