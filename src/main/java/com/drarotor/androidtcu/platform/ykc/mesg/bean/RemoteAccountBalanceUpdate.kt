/*
 * Decodes a remote account-balance update whose byte layout follows the MagicField order and size
 * values (7 + 1 + 8 + 4 = 20 bytes) and answers it. processorResponseData converts the card and
 * balance fields and compares the pile id with the stored device number. Only a matching frame is
 * passed on to other components, as a CardUserInfo event. Every frame gets a
 * balanceUpdateResponse, with result 1 for a foreign pile and 0 otherwise.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal

class RemoteAccountBalanceUpdate : BaseMagic{

    /**
     * 充电桩Id
     */
    @MagicField(order = 1, size = 7)
    var pileId = byteArrayOf()

    /**
     * 枪口号
     */
    @MagicField(order = 2, size = 1)
    var gunIndex: Byte = 0

    /**
     * 物理卡号
     */
    @MagicField(order = 3, size = 8)
    var physicalCardNumber = byteArrayOf()

    /**
     * 修改后账户金额
     */
    @MagicField(order = 4, size = 4)
    var modifiedBalance = byteArrayOf()

    constructor()

    constructor(
        pileId: ByteArray,
        gunIndex: Byte,
        physicalCardNumber: ByteArray,
        modifiedBalance: ByteArray
    ) {
        this.pileId = pileId
        this.gunIndex = gunIndex
        this.physicalCardNumber = physicalCardNumber
        this.modifiedBalance = modifiedBalance
    }

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        val index = gunIndex
        val physicalCardNumber = DataFormatUtils.bytesToHexString(physicalCardNumber)
        // The raw 4 bytes go through byteArrayToDoubleData with argument 2 and then
        // getAmountOffset. The result feeds both the event's BigDecimal and the log text.
        val modifiedBalance = DataFormatUtils.getAmountOffset(DataFormatUtils.byteArrayToDoubleData(modifiedBalance,2))

        // Here the pile id is compared as a hex string, not as BCD. A mismatch is only
        // acknowledged with result 1, and no event is posted.
        if (DataFormatUtils.bytesToHexString(pileId) != MmkvUtils.getDeviceNumber()) {
            YkcFrameSengUtils.balanceUpdateResponse(physicalCardNumber, 1)
        } else {
            // The balance event is posted before the success response (result 0) is sent, so
            // subscribers see the new balance by the time the reply goes out.
            EventBus.getDefault().post(
                CardUserInfo(
                    index.toInt(),
                    physicalCardNumber, BigDecimal(modifiedBalance), true
                )
            )
            YkcFrameSengUtils.balanceUpdateResponse(physicalCardNumber, 0)
        }
    }

    /**
     * Builds the log text with the same conversions that processorResponseData applies.
     */
    override fun printValues(): String {
        val physicalCardNumber = DataFormatUtils.bytesToHexString(physicalCardNumber)
        val modifiedBalance = DataFormatUtils.getAmountOffset(DataFormatUtils.byteArrayToDoubleData(modifiedBalance,2))
        var str = "远程账户余额更新数据===\n"
        str += "桩编号: " + DataFormatUtils.bytesToHexString(pileId) + "\n"
        str += "枪号: " + gunIndex + "\n"
        str += "物理卡号: " + physicalCardNumber + "\n"
        str += "修改后账户金额: " + modifiedBalance + "\n"
        return str
    }
}
