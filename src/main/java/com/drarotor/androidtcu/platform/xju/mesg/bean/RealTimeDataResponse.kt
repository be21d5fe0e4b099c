/*
 * Describes a 42-byte message body, with fields laid out in MagicField order as 2+2+1+32+4+1
 * bytes, and decodes it in processorResponseData after the base class has handled the frame. The
 * gun index is read as unsigned, the card number as BCD and the balance as a big-endian integer.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody

import java.nio.ByteBuffer
import java.nio.ByteOrder

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * 103服务器应答充电桩状态信息上报
 */
class RealTimeDataResponse(

    /**
     * 预留，2字节
     */
    @MagicField(order = 1, size = 2)
    var reserved: ByteArray = byteArrayOf(),

    /**
     * 加热状态，2字节
     */
    @MagicField(order = 2, size = 2)
    var boostStatus: ByteArray = byteArrayOf(),

    /**
     * 枪号，1字节
     */
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0x00,

    /**
     * 卡号，Bcd码-32byte
     */
    @MagicField(order = 4, size = 32)
    var cardNo: ByteArray = byteArrayOf(),

    /**
     * 卡余额，4字节，大端整数
     */
    @MagicField(order = 5, size = 4)
    var balance: ByteArray = byteArrayOf(),

    /**
     * 余额是否充足，1字节
     */
    @MagicField(order = 6, size = 1)
    var balanceEnough: Byte = 0x00,
) : BaseMagic() {

    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // Going through UByte makes a byte such as 0xFF read as 255, not -1, so the check below is
        // only hit by 0.
        val gunIndexTmp = gunIndex.toUByte().toInt()
        val cardNoTmp: String = DataFormatUtils.bcdToString(cardNo)
        val balanceTmp: Int = balance.bytesToInt()
        val boostStatus0 = boostStatus[0]
        // Gun numbers start at 1, so 0 is logged as an error, but processing goes on and nothing
        // is rejected.
        if (gunIndexTmp <= 0) {
            logger.error("枪号非法：$gunIndexTmp")
        }
    }

    override fun printValues(): String {
        return buildString {
            append("103服务器应答充电桩状态信息上报===\n")

        }
    }

    /**
     * Any array that is not exactly 4 bytes yields 0; for example, bytes 00 00 01 00 give 256.
     */
    fun ByteArray.bytesToInt(): Int {
        if (size != 4) {
            return 0
        }
        val buffer = ByteBuffer.wrap(this).order(ByteOrder.BIG_ENDIAN)
        return buffer.int
    }
}
