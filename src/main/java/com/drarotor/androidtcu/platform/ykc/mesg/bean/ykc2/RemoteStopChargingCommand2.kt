/*
 * Decodes an operator-platform remote stop command and acts on it. It reads a 7-byte BCD pile code
 * and a 1-byte gun number, then compares that code with the locally stored device number. On a
 * match it posts a stop event for the gun; otherwise it sends a remote stop response back through
 * the frame processor.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.utils.MmkvUtils

import org.greenrobot.eventbus.EventBus

/**
 * The payload is 8 bytes: the pile code comes first (order 1), then the gun number (order 2).
 */
class RemoteStopChargingCommand2(
    /**
     * 桩编码 长度：7
     */
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),

    /**
     * 枪口号 长度：1
     */
    @field:MagicField(order = 2, size = 1)
    var gunIndex: Byte = 0
) : BaseMagic() {


    override fun printValues(): String {
        return """${"运营平台远程停机命令==="}
${"桩编码: ${DataFormatUtils.bcdToString(pileId)}\n"}${"枪号: $gunIndex\n"}"""
    }


    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        // The base handling runs before the pile code is decoded and compared.
        super.processorResponseData(messageBody, frame)
        val remoteId = DataFormatUtils.bcdToString(pileId)
        val localId = MmkvUtils.getDeviceNumber()
        if(remoteId==localId){
            // The gun number arrives 1-based and is shifted to 0-based for the event, so gun 1
            // becomes 0.
            EventBus.getDefault().post(StopChargeFragmentEvent(gunIndex - 1, 73))
        }else{
            // On a mismatch the reply carries the local device number rather than the received
            // pile code.
            val messageBody = Ykc2FrameProcessor.messageBodyBuilder.remoteStopResponse(MmkvUtils.getDeviceNumber(),gunIndex.toInt(),0,1)
            // The response is sent as a business command of the remote-stop-response type.
            Ykc2FrameProcessor.sendTask(NetworkTask.BusinessCommand(BusinessType.REMOTE_STOP_CHARGING_RESPONSE,
                messageBody))
        }
    }


}
