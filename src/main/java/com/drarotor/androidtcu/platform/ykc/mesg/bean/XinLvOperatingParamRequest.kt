/*
 * Defines a fixed-layout message with a user ID, a command sequence, a one-byte parameter type and
 * a 100-byte parameter block, where MagicField order and size place each field. When a response is
 * processed, the parameter block is read as GB2312 text, with spaces, control characters and NUL
 * padding trimmed. For type 0x07, that text is stored as the QR code of every gun, the ID rule is
 * set to 7 and an UpdateQREvent is posted. After the IO step, a config response built with value 1
 * is queued through XInLvFrameProcessor.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.xinlv.mesg.XInLvFrameProcessor
import com.drarotor.androidtcu.platform.xinlv.task.XinlvNetworkTask
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.QRCode
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.utils.MmkvUtils
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

/**
 * 充电桩运营参数设置
 */
class XinLvOperatingParamRequest(
    @MagicField(order = 1, size = 2)
    var userId:ByteArray = ByteArray(0), // 用户ID

    @MagicField(order = 2, size = 2)
    var commandSeq:ByteArray = ByteArray(0),  // 指令序号

    @MagicField(order = 3, size = 1)
    var paramType:Byte = 0x00, // 参数类型

    @MagicField(order = 4, size = 100)
    var paramInfo:ByteArray = ByteArray(100), // 参数内容
) : BaseMagic() {
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // 去掉首尾的空白和 '\u0000' 填充
        val qrCode = String(paramInfo, Charset.forName("GB2312")).trim { it <= ' ' || it == '\u0000' }

        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO){
                if(paramType.toInt() == 0x04) {
                    val temp = paramInfo.copyOfRange(0,48).map { it.toInt() and 0xFF }
                } else if(paramType.toInt() == 0x07){
                    // This inner launch is a separate coroutine, so the outer one does not wait
                    // for it, and the config reply below may be queued before the QR codes are
                    // saved.
                    CoroutineScope(Dispatchers.Main).launch {
                        withContext(Dispatchers.IO){
                            ChargeDataManager.getGunInfoList().forEach{
                                // Each gun's row is keyed by its id minus one, so a gun with id 1
                                // gets key 0, and every gun gets the same text.
                                DbManager.db.qrCodeDao().installBatchQRCode(QRCode(it.id - 1,qrCode))
                            }
                        }

                        // This runs only after all gun rows are written, because it follows the IO
                        // block in the same coroutine.
                        MmkvUtils.setIDRule(7)

                        EventBus.getDefault().post(UpdateQREvent())
                    }
                }
            }

            // This runs on Main once the outer IO block ends, for every parameter type, not only
            // 0x04 or 0x07.
            XInLvFrameProcessor.sendTask(XinlvNetworkTask.BusinessCommand(BusinessType.CHARGING_PILE_CONFIG_REQUEST, messageBody.chargingPileConfigResponse(1)))
        }
    }

    override fun printValues(): String {
        // The same trim as in the response handling keeps padding out of the log, while userId and
        // commandSeq are shown as BCD digits.
        val qrCode = String(paramInfo, Charset.forName("GB2312")).trim { it <= ' ' || it == '\u0000' }
        var builder:StringBuilder = StringBuilder()
        builder.append("充电桩运营参数设置===\n")
        builder.append("用户ID: ${DataFormatUtils.bcdToString(userId)}" + "\n")
        builder.append("指令序号: ${DataFormatUtils.bcdToString(commandSeq)}" + "\n")
        builder.append("参数类型: ${paramType.toInt()}" + "\n")
        builder.append("参数内容: ${qrCode}" + "\n")

        return builder.toString()
    }
}
