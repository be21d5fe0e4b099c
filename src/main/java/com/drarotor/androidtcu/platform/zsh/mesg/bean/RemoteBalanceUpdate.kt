/*
 * Handles a platform command that changes the balance of a physical card for one gun.
 * processorResponseData rejects the command when the pile id does not match this device. Otherwise
 * it posts a CardUserInfo on the default EventBus for the command's subscribers. printValues
 * builds a log text from the same decoded fields.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.utils.MmkvUtils

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus

class RemoteBalanceUpdate(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(0),
    @MagicField(order = 2, size = 1)
    var gunIndex: Byte = 0,
    @MagicField(order = 3, size = 8)
    var physicalCardNumber: ByteArray = ByteArray(0),
    @MagicField(order = 4, size = 4)
    var modifiedBalance: ByteArray = ByteArray(0)
) : BaseMagic() {
    /**
     * The balance is read with 2 decimals and passed through getAmountOffset, the same steps as
     * the remote start request.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        val gunIndex = gunIndex
        val phyCardNumber = DataFormatUtils.bytesToHexString(physicalCardNumber)
        val modifiedBalance =
            DataFormatUtils.getAmountOffset(
                DataFormatUtils.byteArrayToDoubleData(
                    modifiedBalance,
                    2
                )
            )
        // Here the pile id is compared as a hex string, not BCD-decoded.
        val pileNumber = DataFormatUtils.bytesToHexString(pileId)
        if (pileNumber != MmkvUtils.getDeviceNumber()) {
            // On a mismatch the card number is echoed back with code 1, and no event is posted.
            ZshFrameSengUtils.balanceUpdateResponse(phyCardNumber, 1)
        } else {
            // The adjusted balance becomes a BigDecimal built from the double. It is posted
            // together with the gun index, the hex card number and a true flag.
            EventBus.getDefault().post(
                CardUserInfo(
                    gunIndex.toInt(),
                    phyCardNumber,
                    BigDecimal(modifiedBalance),
                    true
                )
            )
        }
    }

    override fun printValues(): String {
        val phyCardNumber = DataFormatUtils.bytesToHexString(physicalCardNumber)
        // This decodes the balance the same way as processorResponseData, so the log shows the
        // value that gets posted.
        val modifiedBalance =
            DataFormatUtils.getAmountOffset(
                DataFormatUtils.byteArrayToDoubleData(
                    modifiedBalance,
                    2
                )
            )
        var logStr = """远程账户余额更新数据===
"""
        logStr += "桩编号: " + DataFormatUtils.bytesToHexString(pileId) + "\n"
        logStr += "枪号: $gunIndex\n"
        logStr += "物理卡号: $phyCardNumber\n"
        logStr += "修改后账户金额: $modifiedBalance\n"
        return logStr
    }
}
