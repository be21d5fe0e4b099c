/*
 * Handles a platform remote stop command that carries a pile number and a gun number. When the
 * BCD-decoded pile number matches the locally stored device number, processorResponseData posts a
 * StopChargeFragmentEvent on the default EventBus and sends no reply itself. Otherwise it answers
 * at once with a stop response that refuses the command. printValues renders both fields for
 * logging.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameProcessor
import com.drarotor.androidtcu.platform.zsh.task.ZshNetworkTask
import com.drarotor.androidtcu.utils.MmkvUtils
import org.greenrobot.eventbus.EventBus

/**
 * 运营平台远程停机命令
 */
class RemoteStopChargeCommand(
    @MagicField(order = 1, size = 7) var pileId: ByteArray = ByteArray(0),
    @MagicField(order = 2, size = 1) var gunIndex: Byte = 0
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        if (DataFormatUtils.bcdToString(pileId) == MmkvUtils.getDeviceNumber()) {
            // The gun number becomes a zero-based index, so gun 1 becomes 0, and the reason is
            // fixed at 73 for every remote stop handled here.
            EventBus.getDefault()
                .post(
                    StopChargeFragmentEvent(
                        gunNo = gunIndex - 1,
                        reason = 73
                    )
                )
        } else {
            // A command for another pile gets result 0 with failure reason 1, tagged with this
            // device's own pile number.
            ZshFrameProcessor.sendTask(
                ZshNetworkTask.BusinessCommand(
                    BusinessType.REMOTE_STOP_CHARGING_RESPONSE,
                    ZshFrameProcessor.messageBodyBuilder.remoteStopResponse(
                        pileId = MmkvUtils.getDeviceNumber(),
                        gunIndex = gunIndex.toInt(),
                        result = 0,
                        failureReason = 1
                    )
                )
            )
        }
    }

    /**
     * The gun number is printed as the raw byte, without the minus-one step used when stopping.
     */
    override fun printValues(): String {
        return "运营平台远程停机命令===\n" +
                "桩编码: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "枪号: ${gunIndex}\n"
    }
}
