/*
 * Models the platform's reply, which carries the pile number, gun number and the discharge demand
 * voltage and current. processorResponseData runs the base handling first and only then posts an
 * event with the gun number on the default EventBus.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.event.YkcRealTimeDataEvent
import org.greenrobot.eventbus.EventBus

class RealTimeChargeDataDischargeResponse(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = byteArrayOf(), // 桩编号

    @MagicField(order = 2, size = 1)
    var gunIndex: Byte = 0, // 枪号

    @MagicField(order = 3, size = 2)
    var disChargeVol : ByteArray = byteArrayOf(), //放电时高压侧需求电压

    @MagicField(order = 4, size = 2)
    var disChargeCur : ByteArray = byteArrayOf(), //放电时高压侧需求电流
) : BaseMagic() {
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // The event carries only gunIndex, so subscribers get the gun number but not the demand
        // voltage or current.
        EventBus.getDefault().post(YkcRealTimeDataEvent(gunIndex))
    }

    override fun printValues(): String {
        // Voltage and current are decoded with the same call and argument as the request's
        // discharge fields.
        return "读取实时监测数据===\n" +
                "充电抢号: $gunIndex\n" +
                "放电时高压侧需求电压: ${DataFormatUtils.byteArrayToDoubleData(disChargeVol, 1)}\n" +
                "放电时高压侧需求电流: ${DataFormatUtils.byteArrayToDoubleData(disChargeCur, 1)}\n"
    }

}
