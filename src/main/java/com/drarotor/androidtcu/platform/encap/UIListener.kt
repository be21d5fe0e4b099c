/*
 * Declares the callbacks the charging logic uses to drive the screen: price display, the step
 * screens from two to five, battery and VIN prompts, status icons, toasts, OCPP messages and
 * pricing, and navigation. ChargeManager holds one nullable implementation in uiListener and
 * clears it in destory, so callers must allow for there being no listener.
 */
package com.drarotor.androidtcu.platform.encap

import com.drarotor.androidtcu.bean.event.BatteryInfoEvent
import com.drarotor.androidtcu.ocpp.event.OCPPDefaultPriceEvent
import com.drarotor.androidtcu.ocpp.event.OCPPSetUserPriceEvent
import com.drarotor.androidtcu.ocpp2.event.DisplayMessageReadyEvent
import java.math.BigDecimal

/**
 * UI监听器接口
 */
interface UIListener {
    fun showNowPrice(nowPrice: BigDecimal, nowServicePrice: BigDecimal)

    fun showGroupPrice()

    fun showStepTwo(gunIdx: Int, type: Int, cardNo: String) // 显示第二步充电界面

    fun showStepThree(gunIdx: Int) // 显示第三步充电界面

    fun showStepFour(gunType: Int, reason: Int) // 显示第四步充电界面

    fun showStepFive(serialNumber: String) // 显示第五步充电界面

    //充电电池信息
    fun chargeBatteryInfo(event: BatteryInfoEvent)

    //显示VIN码框
    fun showVIN(gunIdx: Int)

    //网络类型
    fun showNetWorkType()

    //返回首页
    fun popToHome()

    //告警图标更新
    fun updateWarningImage(isWarning: Boolean)

    //信号图片更新
    fun updateSignalImage(isConnected: Boolean)

    fun killActivity()

    //提示
    fun showToast(msg: String)

    //ocpp显示消息
    fun showOCPPDisplayMessage(displayMessage: DisplayMessageReadyEvent)

    /**
     * Receives both the user-specific and the default OCPP price events in one call.
     */
    fun showCaliforniaPricing(setUserPrice: OCPPSetUserPriceEvent, defaultPrice: OCPPDefaultPriceEvent)

    //提示
    fun showToastRes(type: Int)

    fun systemOperation(code: Int)
}
