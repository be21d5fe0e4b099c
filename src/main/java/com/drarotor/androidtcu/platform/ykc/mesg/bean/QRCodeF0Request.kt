/*
 * Handles a QR code push for the whole pile. The pile ID, format and prefix length come from the
 * annotated fields, and processorResponseData saves the trailing text as the only code, at index
 * 0. After the IO insert it stores an ID rule chosen from the format, sends the F0 reply and posts
 * UpdateQREvent. It runs the base handling last, which is the reverse of the per-gun request.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.QRCode
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.platform.constants.BusinessType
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

/**
 * 运控平台下发二维码数据
 */
class QRCodeF0Request: BaseMagic(){

    @MagicField(order = 1, size = 7)
    var pileId:ByteArray = ByteArray(0) //桩编号

    @MagicField(order = 3, size = 1)
    var qrCodeFormat:Byte = 0 //二维码格式

    @MagicField(order = 5, size = 1)
    var qrCodePrefixLength:Byte = 0 //二维码前缀长度

    var qrCode:String = ""

    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        CoroutineScope(Dispatchers.Main).launch {

            // 更新数据库
            withContext(Dispatchers.IO){
                val dao = DbManager.db.qrCodeDao()

                // 获取二维码内容
                val qrCodeBytes = frame.messageBody.copyOfRange(9, frame.messageBody.size)
                qrCode = DataFormatUtils.byteToString(qrCodeBytes)
                // The row always goes to index 0 here, unlike the per-gun request, which uses
                // gunIndex - 1.
                dao.installBatchQRCode(QRCode(0, qrCode))
            }

            // The rule is derived from the format byte already parsed into this object, so it
            // depends on that field being filled before this handler runs.
            MmkvUtils.setIDRule(this@QRCodeF0Request.getIDRule(this@QRCodeF0Request.qrCodeFormat))
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    BusinessType.QRCode_F0_RESPONSE,
                    messageBody.qrCodeF0(0)
                )
            )

            EventBus.getDefault().post(UpdateQREvent())

            super.processorResponseData(messageBody, frame)
        }
    }



    override fun printValues() : String {
        var str = "二维码数据下发===\n"
        str += "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n"
        str += "二维码格式: ${this.qrCodeFormat}\n"
        str += "二维码前缀长度: ${this.qrCodePrefixLength}\n"
        str += "二维码内容: ${this.qrCode}\n"
        return str
    }

    /**
     * Maps format 0 to 9 and format 1 to 4; any other value, such as 2, falls through to 0.
     */
    fun getIDRule(qrCodeFormat:Byte):Int{
        if(qrCodeFormat.toInt() == 0){
            return 9

        }else if(qrCodeFormat.toInt()==1){
            return 4

        }
        return 0
    }
}
