/*
 * Handles the platform's QR code message for one gun. The pile number, gun number, code type and
 * length are read in the order set by MagicField, and the QR text follows them. On receipt, the
 * text is cut from the raw message body and stored in the database on the IO dispatcher. Back on
 * the main dispatcher, the handler then sets the ID rule, replies with a 5A response, posts
 * UpdateQREvent and finally calls the base handler.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.QRCode
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.utils.MmkvUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

class QRCode5BRequest : BaseMagic(){

    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(7) //桩编号

    @MagicField(order = 2, size = 1)
    var gunNo: Byte = 1 //枪号

    @MagicField(order = 3, size = 1)
    var qrCodeType: Byte = 0 //二维码码制
    @MagicField(order = 4, size = 1)
    var qrCodeLength: Byte = 0  //二维码长度
    /**
     * This field has no MagicField annotation, so the header layout never fills it; only
     * processorResponseData sets it.
     */
    var qrCode: String = "" //二维码内容

    override fun processorResponseData(messageBody: MessageBody, frame:DataFrame) {

        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                val qrCodeDao = DbManager.getDb().qrCodeDao()
                //报文体前10字节之后为二维码数据
                val qrInfo = frame.messageBody.copyOfRange(10,frame.messageBody.size)

                // The offset 10 equals the 7+1+1+1 header field sizes. The last 16 characters of
                // the decoded text are dropped before it is saved.
                qrCode = DataFormatUtils.byteToString(qrInfo).dropLast(16)
                qrCodeDao.installBatchQRCode(QRCode(0,qrCode))
            }
            // This line runs only after the IO block returns, so the code is stored before the
            // reply goes out.
            MmkvUtils.setIDRule(getIDRule(qrCodeType))
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    BusinessType.QRCode_5A_RESPONSE,
                    Ykc2FrameProcessor.messageBodyBuilder.qrCode5A(gunNo.toInt(), 0x01)
                )
            )
            EventBus.getDefault().post(UpdateQREvent())
            super.processorResponseData(messageBody, frame)
        }
    }

    //与码制无关，固定返回4
    fun getIDRule(type:Byte) : Int {
        return 4
    }

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("二维码设置下发===\n")
        // The pile number is printed as BCD digits, not raw bytes.
        sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        sb.append("枪号: ${gunNo}\n")
        sb.append("二维码码制: ${qrCodeType}\n")
        sb.append("二维码长度: ${qrCodeLength}\n")
        sb.append("二维码内容: ${qrCode}\n")
        return sb.toString()
    }
}
