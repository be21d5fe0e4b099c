/*
 * Announces a started charge for one gun by posting a fixed series of EventBus events: card user,
 * start response, charge parameters and VIN result. On the Ailuo platform it also pushes real-time
 * data. After a one-second delay it shows UI step three. After a second one-second delay it writes
 * oldStartTime back into the stored charge record. gunIdx is zero-based, while connector numbers
 * sent outward are one-based.
 */
package com.drarotor.androidtcu.ui.activity.manager

import com.drarotor.androidtcu.bean.device.CardUserInfo
import com.drarotor.androidtcu.bean.event.CCUStartChargeResponseEvent
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.bean.event.VinVerifyResultEvent
import com.drarotor.androidtcu.ocpp.event.OCPPAuthorizeResultEvent
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.platform.encap.ChargeManager
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus
import java.math.BigDecimal

/**
 * Callers must pass a zero-based gunIdx, because the code adds 1 to get the connector number and
 * subtracts 1 from gun ids to match it.
 */
suspend fun authorizeSuccessUi(
    event: OCPPAuthorizeResultEvent,
    gunIdx: Int,
    oldStartTime: String?
) {
    // 1. 发送授权结果事件（使用真正的idTag作为cardId）
    EventBus.getDefault().post(
        CardUserInfo(
            event.connectorId,
            event.idTag,  // 使用真正的idTag作为cardId
            BigDecimal("99999999")
        )
    )

    // 2. 发送充电启动响应事件
    EventBus.getDefault().post(
        CCUStartChargeResponseEvent(gunIdx, true, false)
    )

    // 3. 发送充电参数事件
    EventBus.getDefault().post(
        ChargeParamEvent(
            0,  // 充电参数配置 - 0=BMS时序
            BigDecimal(0.0),
            gunIdx + 1,
            event.idTag  // ✅ 传入idTag
        )
    )

    // 4. 发送VIN校验结果事件
    EventBus.getDefault().post(
        VinVerifyResultEvent(gunIdx, true)
    )

    // 5. 发送实时数据上报
    if (PlatformTypeTag.isAiluoPlatform) {
        // Gun ids are one-based, so gunIdx 0 keeps only the gun whose id is 1.
        val gunInfoList = ChargeDataManager.gunInfoList.filter { it.id.minus(1) == gunIdx }
        MessagePushManager.realTimeData(
            mapOf(
                "infoType" to 3,
                "gunInfoList" to gunInfoList
            )
        )
    }

    // 6. 延迟发送充电阶段三事件
    delay(1000)
    // When uiListener is null, step three is skipped, but both delays still run.
    ChargeManager.uiListener?.showStepThree(gunIdx)

    delay(1000)

    // 7. 恢复原有的充电启动时间（从数据库读取记录）
    val record = ChargeDataManager.chargeRecordInfoDao.queryRecordBySerialNumber(event.transactionId.toString())
    record?.let {
        // A null oldStartTime leaves the stored time as it is.
        it.chaStartTime = oldStartTime ?: it.chaStartTime  // ✅ 恢复原有的充电启动时间
        ChargeDataManager.chargeRecordInfoDao.updateChargeRecordInfo(it)
    }
}
