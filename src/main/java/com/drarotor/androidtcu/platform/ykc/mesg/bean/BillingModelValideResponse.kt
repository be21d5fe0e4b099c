/*
 * Decodes the billing-model validation reply, which holds a 7-byte pile id, a 2-byte model number
 * and one result byte, laid out by MagicField order. After the base processing, a failed check
 * queues a BILLING_MODEL_REQUEST business command that carries the message body's billing model.
 * printValues renders the fields as BCD text for logging.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask

class BillingModelValideResponse(
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),
    @field:MagicField(order = 3, size = 2)
    var billingModelNo: ByteArray = byteArrayOf(),
    @field:MagicField(order = 5, size = 1)
    var result: Byte = 0
) : BaseMagic() {
    /**
     * 获取验证结果
     */
    val isValidateSuccess: Boolean
        get() = result == 0.toByte()

    /**
     * The superclass handling runs first and only then is result checked, so any byte other than
     * 0, such as 0x01, sends the request task.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        if (!isValidateSuccess) { //计费模型与平台不一致， 同步电站计费模型
            YkcFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    BusinessType.BILLING_MODEL_REQUEST,
                    messageBody.billingModel()
                )
            )
        }

    }
    /**
     * Maps only 0x00 and 0x01 to text. Any other byte, such as 0x02, gets the unknown-result
     * label.
     */
    fun getResultDescription(result: Byte): String {
        return when (result) {
            0x00.toByte() -> "桩计费模型与平台一致"
            0x01.toByte() -> "桩计费模型与平台不一致"
            else -> "未知结果"
        }
    }

    override fun printValues(): String {
        var strBuilder = "桩计费模型验证应答===\n"
        strBuilder += "桩编码: ${DataFormatUtils.bcdToString(pileId)}\n"
        strBuilder += "计费模型编号: ${DataFormatUtils.bcdToString(billingModelNo)}\n"
        strBuilder += "验证结果: ${getResultDescription(result)}\n"
        return strBuilder
    }

}
