/*
 * Reports, as process-wide flags, which customer platform, protocol or work mode the charger runs
 * under. Most flags are getters that reread the stored customer code or charge data on every
 * access, so they follow changes at runtime. The connection flags are plain mutable fields that
 * other code sets.
 */
package com.drarotor.androidtcu.platform.constants

import com.drarotor.androidtcu.platform.ProtocolType
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import java.math.RoundingMode

/**
 * 平台类型
 */
object PlatformTypeTag {



    /**
     * 是否处于打印日志模式
     */
    val IS_PRINT_LOG = true
    /**
     * 如果连接成功就是 true 否则false
     */
    var IS_AILUO_CONNECTED = false

    var IS_QS_CONNECTED = false

    var QS_CAN_CONNECTED = false

    /**
     * Built once, when the object is first used, so it keeps the protocol that was stored at that
     * moment.
     */
    val TAG: String = "platform" + MmkvUtils.getProtocol()

    val isAiluoPlatform: Boolean
        get() {
            return MmkvUtils.getCustomerCode() == 5
        }

    val isKewangPlatform: Boolean
        get() {
            return MmkvUtils.getCustomerCode() == 8
        }

    val isYkc2Platform: Boolean
        get() {
            return MmkvUtils.getCustomerCode() == 10
        }

    val isCtPlatform: Boolean
        get() {
            return MmkvUtils.getCustomerCode() == 11
        }
    val isCdyPlatform: Boolean
        get() {
            return MmkvUtils.getCustomerCode() == 13
        }
    val isIdnCustomer: Boolean
        get() {
            return MmkvUtils.getCustomerCode() == 14
        }

    val isOFFLineMode: Boolean
        get() {
            return MmkvUtils.getCustomerCode() == 999
        }

    val isQsPlatform: Boolean
        get() {
            return QS_CAN_CONNECTED
        }

    val isV2VMode: Boolean
        get() {
            return ChargeDataManager.getWorkMode() == 4
        }

    val isG4BcMode: Boolean
        get() {
            // Needs customer code 12 and exactly four guns; with three or five guns it is false.
            return MmkvUtils.getCustomerCode() == 12 && ChargeDataManager.gunInfoList.size == 4
        }

    val isYkcV2GPlatform: Boolean
        get() {
            // all returns true on an empty list, so with no guns a Ykc or XJU protocol alone makes
            // this true.
            return (ProtocolType.protocolIsYkc() || ProtocolType.protocolIsXJU()) && ChargeDataManager.gunInfoList.all { it.discharge }
        }



    // ZSH 协议金额向下取整，其他协议四舍五入
    val amountRoundingMode: RoundingMode
        get() = if (ProtocolType.protocolIsZSH()) RoundingMode.DOWN else RoundingMode.HALF_UP
}
