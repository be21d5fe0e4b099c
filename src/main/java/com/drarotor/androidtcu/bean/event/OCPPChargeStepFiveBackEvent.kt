package com.drarotor.androidtcu.bean.event

/**
 * 进入第5步的返回值事件
 * @param connectorIdx 当前充电枪序号
 *  0、交流，1、直流1，2、直流二
 */
data class OCPPChargeStepFiveBackEvent(var connectorIdx: Int, var statusType: Int = 0)
