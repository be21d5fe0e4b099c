/*
 * Handles the reply to a real-time data report for one gun. After the base processing, it picks
 * that gun's stored state and charge parameters from ChargeDataManager and passes them to
 * YkcFrameSengUtils.realTimeData.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

/**
 * Only two fields are annotated, at orders 1 and 3, with sizes of 7 bytes and 1 byte.
 */
class RealTimeChargeDataResponse(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray? = byteArrayOf(),
    @MagicField(order = 3, size = 1)
    var gunIndex: Byte = 0
) : BaseMagic() {
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // The BaseMagic handling runs first, before the gun lookup, so it still happens when the
        // index check below returns early.
        super.processorResponseData(messageBody, frame)
        // gunIndex is 1-based: gun 1 maps to index 0, while 0 or a negative byte gives a negative
        // index.
        val index = gunIndex - 1
        // Both lists are checked, so the two entries passed on come from the same position. An
        // index missing from either list is ignored without error.
        if (index !in ChargeDataManager.gunInfoList.indices ||
            index !in ChargeDataManager.chargeParamList.indices
        ) {
            return
        }
        YkcFrameSengUtils.realTimeData(
            ChargeDataManager.gunInfoList[index],
            ChargeDataManager.chargeParamList[index]
        )
    }
}
