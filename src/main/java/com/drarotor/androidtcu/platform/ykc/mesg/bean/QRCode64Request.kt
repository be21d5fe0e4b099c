/*
 * Handles a per-gun QR code sent down by the platform. The annotated gun index and length fields
 * are filled from the frame, and processorResponseData decodes the code text, saves it, then
 * replies and notifies listeners. The work runs in a coroutine on the main dispatcher, and only
 * the database step moves to IO.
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
class QRCode64Request(
    @MagicField(order = 1, size = 1)
    var gunIndex: Byte, //byte 枪序号

    @MagicField(order = 3, size = 2)
    var qrCodeLengh: Short, //unsigned short二维码长度

    var qrCode:String
): BaseMagic() {
    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        // withContext suspends until the insert finishes, so the base handling, the reply and
        // UpdateQREvent all come after the row is stored; if the insert throws, none of them run.
        CoroutineScope(Dispatchers.Main).launch {

            // 更新数据库
            withContext(Dispatchers.IO){
                val dao = DbManager.db.qrCodeDao()

                // 获取二维码内容
                val qrCodeBytes = frame.messageBody.copyOfRange(3, frame.messageBody.size)
                qrCode = DataFormatUtils.byteToString(qrCodeBytes)
                // Subtracting 1 turns the gun number into the stored index, so gun 1 is saved at
                // index 0.
                dao.installBatchQRCode(QRCode(this@QRCode64Request.gunIndex - 1, qrCode))
            }

            super.processorResponseData(messageBody, frame)

            MmkvUtils.setIDRule(5)
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    BusinessType.QRCode_64_RESPONSE,
                    messageBody.qrCode64(1)
                )
            )

            EventBus.getDefault().post(UpdateQREvent())

        }
    }



    override fun printValues() : String {
        var str = "二维码数据下发===\n"
        str += "充电抢号: ${this.gunIndex}\n"
        str += "二维码URL长度: ${this.qrCodeLengh}\n"
        str += "二维码URL: ${this.qrCode}\n"
        return str
    }
}
