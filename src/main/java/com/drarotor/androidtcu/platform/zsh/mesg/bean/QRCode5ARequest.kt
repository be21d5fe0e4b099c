/*
 * Handles a 0x5A QR code setting message, whose fixed fields (pile number, gun, code type and
 * length) are filled through the MagicField order and size annotations. The QR text comes from the
 * bytes after those fields and is logged. A coroutine then stores the text in the database and
 * runs the base response handling. It also sets the sequence rule, queues a QRCode_64_RESPONSE
 * task and posts an update event, all strictly after the insert finishes.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.QRCode
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameProcessor
import com.drarotor.androidtcu.platform.zsh.task.ZshNetworkTask
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

class QRCode5ARequest(
    @field:MagicField(order = 1, size = 7)
    var pileNo: ByteArray = byteArrayOf(),  //桩编号

    @field:MagicField(order = 2, size = 1)
    var gunNo: Byte = 0,  //枪号

    @field:MagicField(order = 3, size = 1)
    var qrType: Byte = 0,  //二维码类型描述 QR码 0，汉信码：1 PDF417：2 DataMatrix:3

    @field:MagicField(order = 4, size = 2)
    var qrLength: ByteArray = byteArrayOf()  //二维码长度
) : BaseMagic() {


    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // The annotated fields take 7+1+1+2 = 11 bytes, so the QR text starts at offset 11 and
        // runs to the end; qrLength is only logged, never used to bound it.
        val responseDataField = frame.messageBody.copyOfRange(11, frame.messageBody.size)
        val qrContent = DataFormatUtils.byteToAsciiString(responseDataField)
        printValuesData(qrContent)

        //保存二维码信息
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                // Gun numbers are stored zero-based, so gun 1 is saved as index 0.
                DbManager.db.qrCodeDao().insertQRCode(QRCode(gunNo - 1, qrContent))
            }
            // withContext suspends until the insert completes, so base handling, the response and
            // the event never run before the row exists.
            super.processorResponseData(messageBody, frame)

            //更新当前帧的 流水号
            MmkvUtils.setIDRule(7)

            ZshFrameProcessor.sendTask(
                ZshNetworkTask.BusinessCommand(BusinessType.QRCode_64_RESPONSE,messageBody.qrCode64(1))
            )

            //事件，通知更新二维码
            EventBus.getDefault().post(UpdateQREvent())

        }
    }


    /**
     * Returns nothing because the log line needs qrContent, which printValuesData receives from
     * the frame.
     */
    override fun printValues(): String {
        return ""
    }

    fun printValuesData(qrContent: String) {
        var str = "桩编号: ${DataFormatUtils.bcdToString(pileNo)}\n" +
                "枪号: ${gunNo.toInt()}\n" +
                "二维码类型: ${getQrTypeDesc(qrType)}\n" +
                "二维码长度: ${DataFormatUtils.byteArrayToIntLE(qrLength)}\n" +
                "二维码内容: $qrContent\n"

        LoggerFactory.getLogger(PlatformTypeTag.TAG).info("0x5A 二维码设置===\n" + str)
    }

    fun getQrTypeDesc(type: Byte): String {
        // Any value outside 0 to 3 falls back to a label that shows the raw byte.
        return when (type.toInt()) {
            0 -> "QR码"
            1 -> "汉信码"
            2 -> "PDF417"
            3 -> "DataMatrix"
            else -> "未知类型($type)"
        }
    }
}
