/*
 * Handles the platform's remote stop command, which carries a 7-byte pile number and a 1-byte gun
 * number. When the pile number matches this device, the stop is posted on EventBus as a
 * StopChargeFragmentEvent. In BC mode only the configured main gun is stopped this way. A command
 * for another pile gets a remote-stop response built for this device with the values 0 and 1.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.utils.ConfigInfo
import com.drarotor.androidtcu.utils.MmkvUtils

import org.greenrobot.eventbus.EventBus

/**
 * 远程停机命令
 */
class RemoteStopChargingCommand(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(0),
    @MagicField(order = 2, size = 1)
    var gunIndex: Byte = 0
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        if (DataFormatUtils.bcdToString(pileId) == MmkvUtils.getDeviceNumber()) {
            // Outside BC mode any gun is stopped; in BC mode a command for a different gun is
            // dropped without a reply.
            if (!ConfigInfo.isBcMode || (gunIndex.toInt() == ConfigInfo.bcMainGunNo)) {
                // The 1-based gun number becomes an index, e.g. gun 2 gives 1.
                EventBus.getDefault().post(StopChargeFragmentEvent(gunIndex - 1, 73))
            }
        } else {
            // The reply carries this device's own number rather than the received pileId.
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    BusinessType.REMOTE_STOP_CHARGING_RESPONSE,
                    YkcFrameProcessor.messageBodyBuilder.remoteStopResponse(
                        MmkvUtils.getDeviceNumber(),
                        gunIndex.toInt(),
                        0,
                        1
                    )
                )
            )
        }
    }


    override fun printValues(): String {
        return "运营平台远程停机命令===\n" +
                "桩编码: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: $gunIndex\n"
    }
}
