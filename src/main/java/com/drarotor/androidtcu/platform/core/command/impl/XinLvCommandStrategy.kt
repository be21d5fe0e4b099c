package com.drarotor.androidtcu.platform.core.command.impl

import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.core.command.CommandStrategy

/**
 * Command strategy whose codes are two-character strings such as "0A" and "3D".
 */
class XinLvCommandStrategy : CommandStrategy {
    /**
     * Lookups compare strings, so each code must stay exactly two characters with uppercase
     * letters and its leading zero. "09", "05" and "0A" match; "9", "5" and "0a" do not. Each
     * business type appears under one code only, so getCommand and fromCommand invert each other.
     * If a second code is added for an existing type, getCommand returns whichever is declared
     * first, because mapOf keeps insertion order.
     */
    @JvmField
    val commandMap = mapOf(
        // 登录与心跳帧
        "10" to BusinessType.LOGIN_REQUEST,
        "09" to BusinessType.LOGIN_RESPONSE,
        "58" to BusinessType.HEARTBEAT_REQUEST,
        "48" to BusinessType.HEARTBEAT_RESPONSE,
        
        //认证帧
        "42" to BusinessType.TIME_SETTING_RESPONSE,
        "52" to BusinessType.TIME_SETTING_REQUEST,
        "0A" to BusinessType.CHARGING_PILE_CONFIG_RESPONSE,
        "1A" to BusinessType.CHARGING_PILE_CONFIG_REQUEST,


        //实时数据
        "3D" to BusinessType.REAL_TIME_DATA_REQUEST,   // {告警}    上传充电桩及充电枪告警信息
        "12" to BusinessType.REAL_TIME_DATA_RESPONSE,   // {告警/确认} 上传充电桩及充电枪告警信息

        //充电进程
        "38" to BusinessType.BMS_PARAMETER_CONFIGURATION, // {平台/确认} BMS参数配置
        "3F" to BusinessType.BMS_CHARGING_PROCESS,        // {预警}    上传BMS充电过程
        "17" to BusinessType.BMS_CHARGING_END,            // {平台/确认} 桩端强制终止充电(收到本指令终止充电)

        // 主动启动用户充电
        "7C" to BusinessType.PROACTIVE_START_CHARGING_REQUEST,         // {卡模式/上传平台} 主动启动充电上传
        "7E" to BusinessType.PROACTIVE_START_CHARGING_RESPONSE,        // {平台/确认} 主动启动充电上传确认
        "7F" to BusinessType.PROACTIVE_START_CHARGING_RESPONSE_UPDATE, // {平台/下发计费} 主动启动充电上传更新计费单元


        //卡启动充电
        "70" to BusinessType.CARD_START_CHARGING_REQUEST, // {预警}    卡启动充电数据上传
        "69" to BusinessType.CARD_START_CHARGING_RESPONSE, // {平台/确认}  卡启动充电上传确认
        "6A" to BusinessType.CARD_START_CHARGING_RESPONSE_UPDATE, // {平台/下发计费}  卡启动充电上传更新计费单元
        "71" to BusinessType.CARD_START_SERVER_REQUEST, // {卡模式/上传平台}  卡启动计费提交
        "61" to BusinessType.CARD_START_SERVER_RESPONSE, // {平台/确认}  平台对卡启动计费提交的回复

        //手机远程启动充电
        "6D" to BusinessType.REMOTE_START_CHARGING_REQUEST, // {手机下发}    远程单枪启动充电流程
        "6C" to BusinessType.REMOTE_START_DOUBLE_CHARGING_REQUEST, // {手机下发}    远程双枪启动充电流程
        "7D" to BusinessType.REMOTE_START_CHARGING_RESPONSE, // {平台/确认}  远程单枪启动充电流程成功回复

        //手机远程停止充电
        "05" to BusinessType.REMOTE_STOP_CHARGING_REQUEST, // {手机下发}    远程停止充电流程
        "15" to BusinessType.REMOTE_STOP_CHARGING_RESPONSE, // {平台/确认}  远程停止充电流程成功回复

        //上传交易记录
        "73" to BusinessType.TRANSACTION_RECORD_REQUEST, // {锁电}    订单完成数据上报
        "68" to BusinessType.TRANSACTION_RECORD_RESPONSE, // {平台/确认}  回复订单完成数据上报

        //上传未上报的历史交易记录
        "82" to BusinessType.UPLOAD_UNREPORTED_RECORD_REQUEST, // {网络模块}    上传未上报的历史交易记录

        //查询状态
        "11" to BusinessType.TERMINAL_STATUS_REQUEST, // {锁电}    查询设备终端各模块工作状态命令
        "31" to BusinessType.BATTERY_STATUS_REQUEST,// {锁电}    查询电池仓锁状态、电熔锁状态

        //终端参数设置
        "41" to BusinessType.TERMINAL_PARAM_SETTING_REQUEST,// {平台/设置工作状态}  远程设置电池仓锁状态、电池仓工作状态、电熔锁工作状态
        "51" to BusinessType.TERMINAL_PARAM_SETTING_RESPONSE,


        //类型 "查询历史订单数量"
        "81" to BusinessType.QUERY_HISTORY_ORDER_COUNT_REQUEST,// {平台/设置工作状态}  查询历史订单数量
        "91" to BusinessType.QUERY_HISTORY_ORDER_COUNT_RESPONSE,// {平台/设置工作状态}  查询历史订单数量


    )

    /**
     * Linear scan in declaration order. A type with no code here throws IllegalArgumentException;
     * BILLING_MODEL_REQUEST, for example, is absent from this map.
     */
    override fun getCommand(businessType: BusinessType): String {
        val entry = commandMap.entries.firstOrNull { it.value == businessType }
        return entry?.key ?: throw IllegalArgumentException("Unsupported business type")
    }

    /**
     * Case-sensitive exact match. A lowercase, unpadded or unknown code throws, and the code
     * appears in the message.
     */
    override fun fromCommand(command: String): BusinessType {
        return commandMap[command]
            ?: throw IllegalArgumentException("未知的帧类型: $command")
    }

}
