/*
 * Decodes a pile's billing-model validation reply, made up of a pile code, a model number and a
 * result byte, and reacts to the result. When the result is not 0, processorResponseData queues a
 * BILLING_MODEL_REQUEST task whose body comes from messageBodyBuilder.billingModel(). When the
 * result is 0, nothing is sent. printValues formats the fields along with a text form of the
 * result.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask

/**
 * Field orders 1, 3 and 5 leave gaps, and decoding follows these order values.
 */
class BillingModelValideResponse2(
    // 桩编码，7字节，BCD码
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(),

    // 计费模型编号，2字节
    @MagicField(order = 3, size = 2)
    var billingModelNo: ByteArray = byteArrayOf(),

    // 结果，0=一致；1=不一致
    @MagicField(order = 5, size = 1)
    var result: Byte = 0

) : BaseMagic() {

    /**
     * Only 0 counts as success, so the value 1 and any unknown value both trigger a new model
     * request.
     */
    val isValidateSuccess: Boolean
        get() = result.toInt() == 0

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        if(!isValidateSuccess){

            Ykc2FrameProcessor.sendTask(NetworkTask.BusinessCommand(BusinessType.BILLING_MODEL_REQUEST,
                Ykc2FrameProcessor.messageBodyBuilder.billingModel()))
        }
    }

    override fun printValues(): String {
        val stringBuilder = StringBuilder()

        stringBuilder.append("桩计费模型验证应答===\n")
        stringBuilder.append("桩编码: ${DataFormatUtils.bcdToString(pileId)}\n")
        stringBuilder.append("计费模型编号: ${DataFormatUtils.bcdToString(billingModelNo)}\n")

        // 输出验证结果描述
        val resultDescription = getResultDescription(result)
        stringBuilder.append("验证结果: $resultDescription\n")

        return stringBuilder.toString()
    }

    // 获取验证结果描述
    fun getResultDescription(result: Byte): String {
        return when (result.toInt()) {
            0 -> "桩计费模型与平台一致"
            1 -> "桩计费模型与平台不一致"
            else -> "未知结果"
        }
    }

}
