/*
 * Handles a QR code setting request. The pile number, the gun number and a fixed 150-byte QR field
 * are mapped in MagicField order. processorResponseData stores the QR text for that gun in the
 * database off the main thread, sets the ID rule, queues a qrCode5B reply through
 * Ykc2FrameProcessor and posts UpdateQREvent. printValues renders the fields for logging.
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
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class QRCode5ARequest : BaseMagic() {
     @MagicField(order = 1, size = 7)
     var pileId =ByteArray(7)

    @MagicField(order = 2, size = 1)
    var gunNo :Byte = 1

    /**
     * The field is always 150 bytes on the wire, and shorter content ends at the first zero byte,
     * which the loop below treats as its end.
     */
    @MagicField(order = 3, size = 150)
    var qrCode = ByteArray(150)

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                val qrCodeDao = DbManager.db.qrCodeDao()
                val temp:MutableList<Byte> = arrayListOf()
                // QR code content ends at the first zero byte
                for (b in qrCode){
                    if(b.toInt()==0x00)
                        break
                    temp.add(b)
                }
                // gunNo counts from 1 but the stored index counts from 0, so gun 1 is saved as 0;
                // String(ByteArray) decodes the kept bytes as UTF-8.
                qrCodeDao.installBatchQRCode(QRCode(gunNo-1,String(temp.toByteArray())))
            }
            MmkvUtils.setIDRule(7)
            // This runs only after the IO block returns, so the reply and the UI event follow a
            // finished database write; if that block throws, the rest of the coroutine is skipped
            // and nothing is sent.
            Ykc2FrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    BusinessType.QRCode_5A_RESPONSE,
                    YkcFrameProcessor.messageBodyBuilder.qrCode5B(gunNo.toInt(),1)
                )
            )
            EventBus.getDefault()
                .post(UpdateQREvent())
            // The base handling runs last, inside the coroutine, after the reply is queued and the
            // event posted.
            super.processorResponseData(messageBody, frame)
        }
    }

    override fun printValues(): String {
        val pileId = "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n"
        val gunNo = "枪号: ${this.gunNo}\n"
        val code = "二维码内容: ${DataFormatUtils.byteToString(qrCode)}\n"

        return "二维码设置下发===\n${pileId}${gunNo}${code}"
    }
}
