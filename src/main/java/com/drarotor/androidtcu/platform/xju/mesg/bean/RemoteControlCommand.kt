/*
 * Maps a 16-byte control command body (2+2+1+4+1+2+4 bytes in MagicField order). After the base
 * class processes the frame, it turns a remote-stop command into a stop-charge event for the
 * addressed gun, but only while that gun is charging. The command address and parameter are
 * decoded as little-endian integers and compared with the companion constants. Gun numbers from
 * the frame are 1-based, and one is subtracted from them to index ChargeDataManager.gunInfoList.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.StopChargeFragmentEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

import org.greenrobot.eventbus.EventBus

class RemoteControlCommand(
    /**
     * 保留，2字节
     */
    @MagicField(order = 1, size = 2)
    var reserve1: ByteArray = byteArrayOf(0x00, 0x00),

    /**
     * 保留，2字节
     */
    @MagicField(order = 2, size = 2)
    var reserve2: ByteArray = byteArrayOf(0x00, 0x00),

    /**
     * 枪号，从1开始
     */
    @MagicField(order = 3, size = 1)
    var gunNo: Byte = 0x00,

    /**
     * 命令地址，4字节，小端整数；2 为远程停止充电
     */
    @MagicField(order = 4, size = 4)
    var commandAddr: ByteArray = ByteArray(4),

    /**
     * 命令个数，1字节
     */
    @MagicField(order = 5, size = 1)
    var commandCount: Byte = 1,

    /**
     * 命令参数长度，2字节
     */
    @MagicField(order = 6, size = 2)
    var paramLength: ByteArray = ByteArray(2),
    /**
     * 命令参数，4字节，小端整数；0x55 远程停止
     */
    @MagicField(order = 7, size = 4)
    var commandParam: ByteArray = ByteArray(4),

    ) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // 命令地址 2 且参数 0x55 表示远程停止充电
        val intAddr = DataFormatUtils.byteArrayToIntLE(commandAddr)
        val intParam = DataFormatUtils.byteArrayToIntLE(commandParam)
        // Both values must match: address bytes 02 00 00 00 with parameter bytes 55 00 00 00
        // trigger a stop, and any other pair is ignored without logging.
        if (intAddr == CMD_STOP_CHARGE && intParam == STOP_PARAM) {
            println("远程停止充电")
            // The Byte minus Int gives a signed Int: gunNo 1 maps to index 0, while 0 or any byte
            // at or above 0x80 gives a negative index that the range check rejects.
            val gunIdx = gunNo - 1
            if (gunIdx !in ChargeDataManager.gunInfoList.indices) {
                println("枪号非法：$gunNo")
                return
            }
            val chargeData = ChargeDataManager.gunInfoList[gunIdx]
            // Guns in any other status produce no event, so a stop for an idle gun is silently
            // dropped.
            if (chargeData.status == StatusData.ChargeStatusType.CHARGING) {
                // The event carries the 0-based index, not the 1-based gun number from the frame.
                val event = StopChargeFragmentEvent(gunIdx, 73)
                EventBus.getDefault().post(event)
            }
        }
    }

    override fun printValues(): String {
        return buildString {
            append("后台控制命令(CMD5)===\n")
            append("枪口: " + gunNo.toInt() + "\n")
            // The address is decoded the same way as during processing, but the parameter is
            // printed as raw hex bytes.
            append("命令地址: " + DataFormatUtils.byteArrayToIntLE(commandAddr) + "\n")
            append("命令参数: " + DataFormatUtils.bytesToHexString(commandParam) + "\n")
        }
    }

    /**
     * These constants are matched against the little-endian decoded values.
     */
    companion object {
        const val CMD_STOP_CHARGE = 2 // 远程停止充电
        const val STOP_PARAM = 0x55
    }
}
