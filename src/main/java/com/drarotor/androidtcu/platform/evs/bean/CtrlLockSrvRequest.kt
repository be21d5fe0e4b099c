/*
 * Handles a server electronic-lock command. When the addressed connector is not charging, it locks
 * or force-unlocks that connector. It then derives a result code from the charging state and
 * pushes a CtrlLockSrvResponse through MessagePushManager.ctrlLockRetEvt. printValues and the two
 * text helpers render the request's own fields for logging.
 */
package com.drarotor.androidtcu.platform.evs.bean

import com.drarotor.androidtcu.ccu.Connector
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager

/**
 * 电子锁控制请求：未充电时按 lockParam 锁定或强制解锁，并推送控制结果
 */
data class CtrlLockSrvRequest(
    val method: String,
    val id: String,
    val version: String,
    val params: Params
) : BaseData() {


    data class Params(
        val gunNo: Int,
        val lockParam: Int,
        val resCode: Int
    )

    override fun processorResponseData() {
        super.processorResponseData()
        val lock = params.lockParam

        /**
         * gunNo is 1-based and connectors are indexed from 0, so gun 1 maps to connector 0; the
         * lock is driven only when that connector is not charging.
         */
        if (!ConnectorService.getConnector(params.gunNo - 1).isCharging) {
            // Only 11 force-unlocks; 10 and any other value lock.
            if (params.lockParam == 11){
                ConnectorService.getConnector(params.gunNo - 1).lockControl(Connector.LockControlType.FORCE_UNLOCK)
            }else {
                ConnectorService.getConnector(params.gunNo - 1).lockControl(Connector.LockControlType.LOCK)
            }
        }
        /**
         * Not charging gives 10; while charging, a lock request (10) gives 12 and anything else
         * 11, e.g. lockParam 11 on a charging gun yields 11.
         */
        val lockStatus = if (ConnectorService.getConnector(params.gunNo - 1).isCharging) {
            if (params.lockParam == 10) {
                12
            } else {
                11
            }
        } else {
            10
        }
        /**
         * The requested lockParam fills lockStatus and the derived code fills resCode.
         */
        val response = CtrlLockSrvResponse.Params(
            this.params.gunNo,
            lock,
            lockStatus
        )
        /**
         * Wrapped with code 200 and the request id under the key "params".
         */
        val scEvtData =  mapOf("params" to CtrlLockSrvResponse(
            200,
            id,
            response
        ))
        MessagePushManager.ctrlLockRetEvt(scEvtData)
    }

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("充电枪编号: ").append(params.gunNo).append("\n")
        sb.append("电子锁状态: ").append(lockStatusText(params.lockParam)).append("\n")
        sb.append("结果: ").append(resCodeText(params.resCode)).append("\n")
        return "电子锁控制响应 ===\n$sb"
    }

    fun lockStatusText(code: Int): String = when (code) {
        10 -> "电子锁锁定"
        11 -> "电子锁解锁"
        else -> "未知状态($code)"
    }

    fun resCodeText(code: Int): String = when (code) {
        10 -> "设置成功"
        11 -> "设置失败，当前状态不允许解锁"
        12 -> "设置失败，当前状态不允许锁定"
        13 -> "无电子锁"
        else -> "未知结果($code)"
    }
}
