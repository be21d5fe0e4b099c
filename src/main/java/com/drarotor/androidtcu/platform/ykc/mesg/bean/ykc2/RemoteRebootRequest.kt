/*
 * Handles a remote reboot command for this pile. A mismatched pile id is refused with result 0.
 * Control value 1 reboots at once, and value 2 reboots only when every gun is in a non-charging
 * status. Each decision is acknowledged through reply, which queues a REMOTE_RESTART_REPLY
 * business command. The reboot itself is requested by posting a RebootEvent after that reply has
 * been queued.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import android.annotation.SuppressLint
import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.andserver.model.RebootEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import org.greenrobot.eventbus.EventBus

/**
 * @ 类描述: 远程重启
 */
class RemoteRebootRequest(
    // 桩编号
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),

    //执行控制
    @MagicField(order = 2, size = 1)
    var execControl: Byte = 2
) : BaseMagic() {

    @SuppressLint("DefaultLocale")
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        val pileId = DataFormatUtils.bcdToString(pileId)
        if (pileId != MmkvUtils.getDeviceNumber()) {
            // A frame for another pile gets result 0 and never reaches the reboot logic.
            reply(0)
            return
        }
        try {
            // Control values other than 1 and 2 fall to the empty branch and send no reply at all.
            when (execControl.toInt() and 0xFF) {
                0x01->{
                    reply(1)
                    // The acknowledgement is queued before the RebootEvent is posted.
                    EventBus.getDefault().post(RebootEvent(false, true, mutableListOf()))
                }
                2 -> {
                    // The check uses all(), so an empty gunInfoList counts as free and allows the
                    // reboot. A single CHARGING gun makes it false and leads to reply(0).
                    val allFree = ChargeDataManager.gunInfoList.all {
                        it.status == StatusData.ChargeStatusType.FAULT//故障中
                                || it.status == StatusData.ChargeStatusType.READY//已插枪未充电
                                || it.status == StatusData.ChargeStatusType.IDLE//空闲
                                || it.status == StatusData.ChargeStatusType.OFFLINE//网络异常
                    }
                    if (allFree) {
                        reply(1)

                        //重启桩
                        EventBus.getDefault().post(RebootEvent(false, true, mutableListOf()))

                    } else {
                        reply(0)
                    }
                }

                else -> {

                }

            }
        } catch (e: Exception) {
            // An exception thrown anywhere in the branch logic is answered with result 0 rather
            // than propagating.
            reply(0)
        }
    }

    /**
     * The result int is handed to messageBodyBuilder.remoteRebootReply to build the body, then
     * queued through Ykc2FrameProcessor.sendTask.
     */
    fun reply(result: Int) {
        Ykc2FrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                BusinessType.REMOTE_RESTART_REPLY,
                Ykc2FrameProcessor.messageBodyBuilder.remoteRebootReply(result)
            )
        )
    }

    override fun printValues(): String {
        // The constructor's default execControl of 2 prints as "空闲执行".
        val execControlStr = when (execControl.toInt() and 0xFF) {
            2 -> "空闲执行"
            1 -> "立即执行"
            else -> "未知"
        }

        val sb = StringBuilder()
        sb.append("远程重启(0x92) ===\n")
        sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
        sb.append("执行控制: ${String.format("0x%02X", (execControl.toInt() and 0xFF))} ($execControlStr)\n")
        return sb.toString()
    }
}
