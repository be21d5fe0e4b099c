/*
 * Handles a QR code setting message whose code has a length prefix. The pile number, gun index,
 * code type and a two-byte little-endian length are mapped in MagicField order, but the code text
 * is read straight from the raw message body. processorResponseData runs the base handling first,
 * then stores the text for the gun on an IO thread and logs the values. It always queues a
 * qrCode59 reply, with result 1 on success and 0 on failure, and posts UpdateQREvent only on
 * success. printValues returns an empty string, so printCode supplies the log text.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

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
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

//0x60	二维码设置
class QRCode60Request(
    @MagicField(order = 1, size = 7)
    var pileNo: ByteArray = byteArrayOf(0),
    @MagicField(order = 2, size = 1)
    var gunIndex: Byte = 0x00,
    @MagicField(order = 3, size = 1)
    var qrCodeType: Byte = 0x00,
    @MagicField(order = 4, size = 2)
    var qrCodeLength: ByteArray = byteArrayOf(0),
    var qrCode: String = "",
):BaseMagic() {
    override fun printValues(): String {
        return ""
    }

    /**
     * The length is decoded little-endian, so bytes 0x20 0x00 read as 32; the content line shows
     * qrCode as set by processorResponseData, or empty before that runs.
     */
    fun printCode():String{
        val pileNo = "桩编号: ${DataFormatUtils.bcdToString(pileNo)}\n"
        val gunNo = "枪口号: ${this.gunIndex}\n"
        val qrcodeType = "二维码类型: ${this.qrCodeType}\n"
        val qrcodeLenth = "二维码长度: ${DataFormatUtils.byteArrayToIntLE(qrCodeLength)}\n"
        val qrcodeContent = "二维码内容: ${this.qrCode}\n"
        return "二维码设置(0x60)\n${pileNo}${gunNo}${qrcodeType}${qrcodeLenth}${qrcodeContent}"
    }
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // Base handling runs before the coroutine starts, unlike the save and the reply below.
        super.processorResponseData(messageBody, frame)
        CoroutineScope(Dispatchers.Main).launch {
            var ret = false
            try {
                withContext(Dispatchers.IO) {
                    val qrCodeDao = DbManager.db.qrCodeDao()
                    // qrCode has no MagicField, so its text is every body byte from offset 10 to
                    // the end; qrCodeLength is only printed and does not limit this range.
                    val qrCodeByte = frame.messageBody.copyOfRange(10, frame.messageBody.size)
                    qrCode = DataFormatUtils.byteToAsciiString(qrCodeByte)
                    LoggerFactory.getLogger(PlatformTypeTag.TAG).info("qrCode=$qrCode")
                    // Byte minus Int gives Int, so gun index 1 is stored as 0.
                    qrCodeDao.installBatchQRCode(QRCode(gunIndex - 1, qrCode))
                }
                // This line is reached only when the IO block returned without throwing; a failing
                // database call jumps to the catch with ret still false.
                ret = true
                // The ID rule changes only after a successful save.
                MmkvUtils.setIDRule(5)
            }catch (e:Exception){
                LoggerFactory.getLogger(PlatformTypeTag.TAG).info("二维码保存失败")
                ret = false
            }
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info(printCode())
            // The reply is sent in both outcomes: result 1 after a save, 0 after an exception.
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    BusinessType.QRCode_59_RESPONSE,
                    YkcFrameProcessor.messageBodyBuilder.qrCode59(gunIndex.toInt(), if(ret) 1 else 0)
                )
            )
            // Listeners are told to refresh only when a new code was stored.
            if(ret) {
                EventBus.getDefault()
                    .post(UpdateQREvent())
            }
        }
    }
}
