/*
 * Maps this protocol's frame-type codes, decimal strings of one to four digits such as "7" or
 * "1310", to shared BusinessType values and back. Incoming codes go through fromCommand as a
 * direct key lookup. Outgoing types go through getCommand, which searches the map entries by
 * value. Each BusinessType here sits under exactly one code, so the two methods are inverses:
 * fromCommand("1310") gives BILLING_MODEL_REQUEST, and getCommand of that gives "1310" again. The
 * map is fixed at construction and holds no changing state.
 */
package com.drarotor.androidtcu.platform.core.command.impl

import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandStrategy

/**
 * XJU业务命令策略实现
 */
class XjuCommandStrategy : CommandStrategy {
    /**
     * Codes are matched exactly as written, with no zero padding, so "7" and "07" are different
     * keys. The same BusinessType names carry other codes in the other strategies; LOGIN_REQUEST
     * is "106" here but "101" in WxnCommandStrategy. A code is therefore only meaningful together
     * with the strategy that produced it.
     */
    @JvmField
    val commandMap = mapOf(
            //登录
            "106" to BusinessType.LOGIN_REQUEST,// 登录请求
            "105" to BusinessType.LOGIN_RESPONSE,// 登录响应
            //心跳
            "102" to BusinessType.HEARTBEAT_REQUEST,// 心跳请求
            "101" to BusinessType.HEARTBEAT_RESPONSE,// 心跳响应
            // 实时交互-充电桩交互（实时监测数据）
            "104" to BusinessType.REAL_TIME_DATA_REQUEST,// 实时数据请求
            "103" to BusinessType.REAL_TIME_DATA_RESPONSE,// 实时数据响应
            "108" to BusinessType.DC_ST_CHEVT_POST,// 状态上送请求
            // 充电桩配置与计费模型管理
            "501" to BusinessType.CHARGING_PILE_CONFIG_REQUEST,  // 充电桩基础信息上传 登录
            "502" to BusinessType.CHARGING_PILE_CONFIG_RESPONSE,// 充电桩基础信息响应  登录
            "1310" to BusinessType.BILLING_MODEL_REQUEST,// 价格模型请求  实时请求
            "1309" to BusinessType.BILLING_MODEL_RESPONSE,// 价格模型响应
            "1311" to BusinessType.DIS_BILLING_MODEL_RESPONSE,// 价格模型强制
            "1312" to BusinessType.DIS_BILLING_MODEL_REQUEST,// 立即生效当前模型
            // 充电控制 - 充电启停
            "7"    to BusinessType.REMOTE_START_CHARGING_REQUEST,      // 远程启动充电请求
            "8"    to BusinessType.REMOTE_START_CHARGING_RESPONSE,     // 远程启动充电响应
            "5"    to BusinessType.REMOTE_STOP_CHARGING_REQUEST5,       // 远程停止充电请求5
            "11"   to BusinessType.REMOTE_STOP_CHARGING_REQUEST,       // 远程停止充电请求
            "12"   to BusinessType.REMOTE_STOP_CHARGING_RESPONSE,      // 远程停止充电响应
            "19"   to BusinessType.POWER_ADJUST_REQUEST,               // 功率调整请求
            "20"   to BusinessType.POWER_ADJUST_RESPONSE,              // 功率调整响应
            // OAM-影子事务记录
            "202"  to BusinessType.TRANSACTION_RECORD_REQUEST,         // 交易记录上报请求
            "201"  to BusinessType.TRANSACTION_RECORD_RESPONSE,        // 交易记录上报响应
            //主动启动充电
            "40"   to BusinessType.PROACTIVE_START_CHARGING_REQUEST,   // 主动启动充电请求
            "41"   to BusinessType.PROACTIVE_START_CHARGING_RESPONSE,  // 主动启动充电响应
            // 刷卡启动充电
            "34"   to BusinessType.CARD_START_CHARGING_REQUEST,   // 卡启动充电请求
            "33"   to BusinessType.CARD_START_CHARGING_RESPONSE,  // 卡启动充电响应
            // BMS握手交互
            "15"   to BusinessType.BMS_CHARGING_HANDSHAKE_REQUEST, // BMS充电握手请求

            // BMS参数充电结束
            "304"  to BusinessType.BMS_PARAMETER_CONFIGURATION, // BMS参数配置
            "312"  to BusinessType.BMS_CHARGING_END, // BMS充电结束
            "306" to BusinessType.BMS_CHARGING_PROCESS, // 充电过程上送请求
            "314" to BusinessType.BMS_CHARGING_PROCESS_INFO, // 充电过程信息
            "306" to BusinessType.BMS_CHARGING_PROCESS, // 充电过程上送请求
            "314" to BusinessType.BMS_CHARGING_PROCESS_INFO, // 充电过程信息
            //服务器信息配置（管理后台）
            "507"  to BusinessType.SERVER_GENERAL_CONFIG_REQUEST,
            "508"  to BusinessType.SERVER_GENERAL_CONFIG_RESPONSE,
            "514"  to BusinessType.TERMINAL_GENERAL_CONFIG_REQUEST,
            "513"  to BusinessType.TERMINAL_GENERAL_CONFIG_RESPONSE,
            "511"  to BusinessType.TERMINAL_CONTROL_REQUEST,
            "512"  to BusinessType.TERMINAL_CONTROL_RESPONSE,
            // 枪锁交互
            "23"   to BusinessType.CRTLOCK_SRV_REQUEST,       // 枪锁交互请求
            "24"   to BusinessType.CRTLOCK_EVT_RESPONSE,       // 枪锁交互响应
            //通用错误信息上报
            "130" to BusinessType.TERMINAL_EVENT_POST,      // 通用错误信息上报
            "1101" to BusinessType.DEV_UPDATE_REQUEST, // 设备升级请求
            "1102" to BusinessType.DEV_UPDATE_RESPONSE, // 设备升级响应
            //故障事件信息上报
            "118"  to BusinessType.TOTAL_FAULT_EVT_POST,  // 总故障事件
            "117"  to BusinessType.TOTAL_FAULT_EVT_RESPONSE // 总故障事件响应
            )

    override fun getCommand(businessType: BusinessType): String {
        // Scans the entries in declaration order until a value matches, which costs a pass over
        // the map on each call; with no match, entry is null.
        val entry = commandMap.entries.firstOrNull { it.value == businessType }
        // A type absent from this map, for example CHARGE_PILE_EVENT, throws
        // IllegalArgumentException rather than yielding a code.
        return entry?.key ?: throw IllegalArgumentException("Unsupported business type")
    }

    override fun fromCommand(command: String): BusinessType {
        // Direct key lookup. An unknown code such as "13" throws IllegalArgumentException, whose
        // message carries the code, so an unrecognised frame type fails at parse time instead of
        // returning null.
        return commandMap[command]
            ?: throw IllegalArgumentException("未知的帧类型: $command")
    }

}
