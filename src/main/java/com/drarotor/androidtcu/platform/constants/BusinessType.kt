/*
 * Maps each message kind exchanged between the charging pile and the operating platform to a
 * display label and an integer type code. The labels are Chinese and cover login, heartbeat,
 * billing models, real-time data, BMS data, start and stop commands, transaction records, QR
 * codes, upgrades, faults and meter readings. The type code takes only the values 0, 1 and 2, and
 * most constants use 0. Labels are not unique, so only the constant itself reliably identifies a
 * message kind.
 */
package com.drarotor.androidtcu.platform.constants

/**
 * businessName is a human-readable label, and type is the integer code. Both are fixed when each
 * constant is declared and cannot change.
 */
enum class BusinessType(val businessName: String, val type: Int) {
    /**
     * The login and heartbeat request/response pairs all carry type 0.
     */
    LOGIN_REQUEST("充电桩登录认证", 0),
    LOGIN_RESPONSE("登录认证应答", 0),
    HEARTBEAT_REQUEST("充电桩心跳包", 0),
    HEARTBEAT_RESPONSE("心跳包应答", 0),
    BILLING_MODEL_VALIDATE_REQUEST("计费模型验证请求", 0),
    BILLING_MODEL_VALIDATE_RESPONSE("计费模型验证请求应答", 0),
    /**
     * This is the only billing-model entry with type 2. Its validate, response and
     * extended-response neighbours all use 0.
     */
    BILLING_MODEL_REQUEST("充电桩计费模型请求", 2),
    BILLING_MODEL_RESPONSE("计费模型请求应答", 0),
    BILLING_MODEL_RESPONSE0B("计费模型请求应答-扩展", 0),
    /**
     * Type 1 groups the real-time monitoring entries. The BMS charging-process and DC
     * meter/monitoring entries further down use the same code.
     */
    REAL_TIME_DATA_REQUEST("上传实时监测数据", 1),
    REAL_TIME_DATA_RESPONSE("读取实时监测数据", 1),
    REAL_TIME_DATA_ACK("实时数据回复", 0),
    JEST_SWITCH("服务器地址切换", 0),
    REAL_TIME_DATA_RESPONSE_CHARGEING("读取实时监测数据-充电中", 1),
    BMS_CHARGING_HANDSHAKE_REQUEST("充电握手", 0),
    BMS_PARAMETER_CONFIGURATION("参数配置", 0),
    BMS_CHARGING_END("充电结束", 0),
    BMS_CHARGING_PROCESS("充电过程BMS需求与充电机输出", 1),
    BMS_CHARGING_PROCESS_INFO("充电过程 BMS 信息", 1),
    PROACTIVE_START_CHARGING_REQUEST("充电桩主动申请启动充电", 2),
    PROACTIVE_START_CHARGING_RESPONSE("运营平台确认启动充电", 0),
    PROACTIVE_START_CHARGING_REPLY("运营平台确认启动充电出参", 0),
    PROACTIVE_BCSTART_CHARGING_REQUEST("充电桩主动申请并充启动充电", 0),
    PROACTIVE_BCSTART_CHARGING_RESPONSE("运营平台确认并充启动充电", 0),
    /**
     * This shares its label with PROACTIVE_START_CHARGING_RESPONSE, so a lookup by businessName
     * would find whichever of the two is declared first.
     */
    PROACTIVE_START_CHARGING_REQUEST2("运营平台确认启动充电", 0),
    REMOTE_START_CHARGING_REQUEST("运营平台远程控制启机", 0),
    REMOTE_START_CHARGING_REPLY("运营平台远程控制启机出参", 0),
    /**
     * RESPONSE and RESPONSE2 share both label and type 2. Only the constant name tells them apart.
     */
    REMOTE_START_CHARGING_RESPONSE("远程启动充电命令回复", 2),
    REMOTE_START_CHARGING_RESPONSE2("远程启动充电命令回复", 2),

    REMOTE_BCSTART_CHARGING_REQUEST("运营平台远程控制并充启机", 0),
    REMOTE_BCSTART_CHARGING_RESPONSE("远程启动并充充电命令回复", 2),
    REMOTE_START_RESULT_RESPONSE("远程启动结果充电命令回复", 2),
    REMOTE_STOP_CHARGING_REQUEST("运营平台远程停机", 0),
    /**
     * This has the same label and type as REMOTE_STOP_CHARGING_REQUEST, so the two differ only by
     * constant name.
     */
    REMOTE_STOP_CHARGING_REQUEST5("运营平台远程停机", 0),
    REMOTE_STOP_CHARGING_REPLY("运营平台远程停机出参", 0),
    REMOTE_STOP_CHARGING_RESPONSE("远程停机命令回复", 2),
    /**
     * The three transaction-record upload variants all use type 2. Their suffixes B3 and 3D are
     * part of the constant names as written.
     */
    TRANSACTION_RECORD_REQUEST("上传交易记录", 2),
    TRANSACTION_RECORD_REQUESTB3("上传交易记录B3", 2),
    TRANSACTION_RECORD_REQUEST3D("上传交易记录3D", 2),
    TRANSACTION_RECORD_RESPONSE("交易记录确认", 0),
    REMOTE_ACCOUNT_BALANCE_REQUEST("远程账户余额更新", 0),
    BALANCE_UPDATE_RESPONSE("余额更新应答", 0),
    OFFLINE_CARD_SYNC_REQUEST("离线卡数据同步", 0),
    OFFLINE_CARD_SYNC_RESPONSE("离线卡数据同步应答", 0),
    OFFLINE_CARD_CLEAN_REQUEST("离线卡数据清除", 0),
    OFFLINE_CARD_CLEAN_RESPONSE("离线卡数据清除应答", 0),
    OFFLINE_CARD_QUERY_REQUEST("离线卡数据查询", 0),
    OFFLINE_CARD_QUERY_RESPONSE("离线卡数据查询应答", 0),
    CHARGING_PILE_CONFIG_REQUEST("充电桩工作参数设置", 0),
    CHARGING_PILE_CONFIG_REPLY("充电桩工作参数设置出参", 0),
    CHARGING_PILE_CONFIG_QUERY("查询设备配置服务", 0),
    CHARGING_PILE_CONFIG_QUERY_REPLY("查询设备配置服务出参", 0),
    CHARGING_PILE_CONFIG_RESPONSE("充电桩工作参数设置应答", 2),
    TIME_SETTING_REQUEST("对时设置请求", 0),
    TIME_SETTING_RESPONSE("对时设置应答", 0),
    BILLING_MODEL_SETTING_REQUEST("计费模型应答", 0),
    BILLING_MODEL_SETTING_RESPONSE("计费模型设置", 0),
    BILLING_MODEL_SETTING_RESPONSE85("计费模型设置-扩展", 0),
    /**
     * In the QR-code entries, request and response suffixes do not always match (5B with 5A, 60
     * with 59). Pairing by identical suffix would therefore miss two of the four pairs.
     */
    QRCode_64_REQUEST("0x64二维码下发", 0),
    QRCode_64_RESPONSE("0x64二维码应答", 0),
    QRCode_5B_REQUEST("0x5B二维码下发", 0),
    QRCode_5A_RESPONSE("0x5A二维码应答", 0),
    QRCode_F0_REQUEST("0xF0二维码下发", 0),
    QRCode_F0_RESPONSE("0xF0二维码应答", 0),
    QRCode_60_REQUEST("0x60二维码下发", 0),
    QRCode_59_RESPONSE("0x59二维码应答", 0),
    REMOTE_SETTING_REQUEST("远程设置请求", 0),
    REMOTE_SETTING_RESPONSE("远程设置应答", 0),
    DEV_UPDATE_REQUEST("远程升级启动", 0),
    DEV_UPDATE_SET_RESPONSE("升级收到回复", 0),
    DEV_UPDATE_RESPONSE("升级进度回复", 0),
    DEV_CANCLE_REQUEST("升级取消", 0),
    DEV_CANCLE_RESPONSE("升级取消结果上报", 0),
    THING_EVENT_ROPERTY_REPLY("属性上报响应", 0),
    TIME_SETTING_SERVICE_POST("服务调用请求-时钟同步", 0),
    TIME_SETTING_SERVICE_REPLY("服务调用响应-时钟同步", 0),
    /**
     * FIRMWARE_SER_POST and FIRMWARE_EVT_POST share one label but have types 0 and 2. Keying on
     * the label alone would lose that difference.
     */
    FIRMWARE_SER_POST("固件信息上报", 0),
    FIRMWARE_EVT_POST("固件信息上报", 2),
    VER_INFO_EVT_POST("版本信息上报", 2),
    CRTLOCK_SRV_REQUEST("电子锁控制", 0),
    CRTLOCK_EVT_RESPONSE("电子锁控制回复", 0),
    DEV_MAINTAIN_SRV_REQUEST("设备维护指令", 0),
    DEV_MAINTAIN_SRV_REQUEST_REPLY("设备维护指令回复", 0),
    /**
     * This shares its label with DEV_MAINTAIN_SRV_REQUEST_REPLY above but has type 2 instead of 0.
     */
    DEV_MAINTAIN_EVT_RESPONSE("设备维护指令回复", 2),
    DEV_MAINTAIN_SRV_QUERY("设备维护查询", 0),
    DEV_MAINTAIN_SRV_QUERY_REPLY("设备维护查询回复", 0),
    /**
     * All four fault-alarm and fault-reset entries use type 2, responses included. The
     * charging-gun connection events below do too.
     */
    TOTAL_FAULT_EVT_POST("故障告警事件上报", 2),
    TOTAL_FAULT_EVT_RESPONSE("故障告警事件上报应答", 2),
    TOTAL_FAULT_RESET_EVT_POST("故障告警复位上报", 2),
    TOTAL_FAULT_RESET_EVT_RESPONSE("故障告警复位上报应答", 2),
    DC_ST_CHEVT_POST("充电枪连接状态事件上报", 2),
    DC_ST_CHEVT_REPLY("充电枪连接状态事件回复", 2),
    /**
     * The meter-reading posts and their replies all use type 1, as does the real-time monitoring
     * property entry after them.
     */
    DC_OUT_METER_POST("直流输出电表底值监测属性上报", 1),
    DC_IN_METER_POST("直流输入电表底值监测属性上报", 1),
    DC_OUT_METER_REPLY("直流输出电表底值监测属性回复", 1),
    DC_IN_METER_REPLY("直流输入电表底值监测属性回复", 1),
    DC_DE_REALITY_POST("直流充电设备实时监测属性", 1),
    PUBLIC_KEY_POST("密钥更新", 0),
    PUBLIC_KEY_REPLY("密钥更新应答", 0),
    START_COMPLETE_POST("充电机启动完成请求", 0),
    START_COMPLETE_REPLY("充电机启动完成应答", 0),
    REMOTE_START_PARALLEL_POST("远程启动并充请求", 0),
    REMOTE_START_PARALLEL_REPLY("远程启动并充应答", 0),
    PROACTIVE_START_PARALLEL_POST("桩启动并充请求", 0),
    PROACTIVE_START_PARALLEL_REPLY("桩启动并充应答", 0),
    REMOTE_TRANSACTION_RECORD_REQUEST("交易记录召唤", 0),
    REMOTE_TRANSACTION_RECORD_REPLY("交易记录召唤回复", 0),
    REMOTE_RESTART_REQUEST("远程重启", 0),
    REMOTE_RESTART_REPLY("远程重启应答", 0),
    MAX_POWER_ADJUST_REQUEST("平台设置最大功率", 0),
    MAX_POWER_ADJUST_RESPONSE("平台设置最大功率应答", 0),
    DC_ORDER_SRV_CHARGE("功率控制服务", 0),
    DDC_ORDER_SRV_CHARGE_REPLY("功率控制服务回复", 0),
    QURE_DATA_SRV("设备日志查询", 0),
    QURE_DATA_SRV_REPLY("设备日志查询出参", 0),
    QURE_DATA_EVT_REPLY("设备日志查询回复", 2),
    OFF_LINE_READ_DATA_REQUEST("离线监测数据", 0),
    REMOTE_START_DISCHARGING_REQUEST("运营平台远程控制放电启机", 0),
    REMOTE_START_DISCHARGING_RESPONSE("远程启动放电命令回复", 0),
    REMOTE_START_DISCHARGING_REQUEST75("运营平台远程控制放电启机75", 0),
    TRANSACTION_DISRECORD_REQUEST("上传放电交易记录", 0),
    TRANSACTION_DISRECORD_RESPONSE("放电交易记录确认", 0),
    DIS_BILLING_MODEL_RESPONSE("放电计费模型设置", 0),
    DIS_BILLING_MODEL_REQUEST("放电计费模型回复", 0),
    CARD_START_CHARGING_REQUEST("充电桩刷卡启动充电", 0),
    CARD_START_CHARGING_RESPONSE("运营平台刷卡启动充电", 0),
    CARD_START_CHARGING_RESPONSE_UPDATE("运营平台刷卡启动充电", 0),
    CARD_START_SERVER_REQUEST("充电桩刷卡启动上报服务类型申请", 0),
    CARD_START_SERVER_RESPONSE("运营平台刷卡启动中心系统应答服务类型", 0),
    /**
     * This has the same label as REMOTE_BCSTART_CHARGING_REQUEST, so the label alone cannot
     * separate the two.
     */
    REMOTE_START_DOUBLE_CHARGING_REQUEST("运营平台远程控制并充启机", 0),
    UPLOAD_UNREPORTED_RECORD_REQUEST("平台请求上传交易记录", 0),
    UPLOAD_UNREPORTED_RECORD_RESPONSE("平台请求上传交易记录应答", 0),
    TERMINAL_STATUS_REQUEST("充电桩智能终端状态上报", 0),
    BATTERY_STATUS_REQUEST("当前电池系统故障状态上报", 0),
    TERMINAL_PARAM_SETTING_REQUEST("充电桩智能终端参数设置", 0),
    TERMINAL_PARAM_SETTING_RESPONSE("充电桩智能终端参数设置应答", 0),
    PROACTIVE_START_CHARGING_RESPONSE_UPDATE("运营平台确认vin启动充电", 0),
    QUERY_HISTORY_ORDER_COUNT_REQUEST("平台查询充电桩历史订单统计数", 0),
    QUERY_HISTORY_ORDER_COUNT_RESPONSE("平台查询充电桩历史订单统计数应答", 0),
    CHARGE_PILE_EVENT("充电桩事件发送指令", 0),
    POWER_ADJUST_REQUEST("平台控制充电桩功率调整", 0),
    POWER_ADJUST_RESPONSE("设备响应功率调节指令", 0),
    METER_BASE_VALUE_REQUEST("充电桩发送表底监测值数据", 0),
    KEY_UPDATE_REQUEST("秘钥更新请求", 0),
    KEY_UPDATE_RESPONSE("公钥更新应答", 0),
    SERVER_GENERAL_CONFIG_REQUEST("服务器通用参数开关设置下发", 0),
    SERVER_GENERAL_CONFIG_RESPONSE("服务器通用参数开关设置应答", 0),
    TERMINAL_GENERAL_CONFIG_REQUEST("桩通用参数开关设置上报", 0),
    TERMINAL_GENERAL_CONFIG_RESPONSE("桩通用参数开关设置应答", 0),
    TERMINAL_CONTROL_REQUEST("后台服务器终端控制", 0),
    TERMINAL_CONTROL_RESPONSE("充电桩终端控制应答", 0),
    TERMINAL_EVENT_POST("充电桩事件上报", 0),
    /**
     * This constant is declared near the end. Its ordinal, and its position in values(), therefore
     * follow every earlier entry, and inserting constants above it shifts both.
     */
    FIRMWARE_EVT_REPLY("固件信息上报回复", 2),
    /**
     * This keeps type 1, matching REAL_TIME_DATA_RESPONSE_CHARGEING, which it answers by label.
     */
    REAL_TIME_DATA_RESPONSE_CHARGEING_RESPONSE("读取实时监测数据-充电中回复", 1),
    BMS_CHARGING_HANDSHAKE_RESPONSE("充电握手回复", 0),
    BMS_PARAMETER_CONFIGURATION_RESPONSE("参数配置回复", 0),
    PLATFORM_QUERY_CHARGE_INFO_REQUEST("平台查询充电桩信息", 0),
    PLATFORM_QUERY_CHARGE_INFO_RESPONSE("充电桩回复查询充电桩信息", 0),
    PASSWORD_AUTH_REQUEST("充电桩发送密码鉴权指令", 0),
    PASSWORD_AUTH_RESPONSE("平台回复密码鉴权指令", 0),
    LOG_QUERY_RESPONSE("充电桩应答日志查询指令", 0),
    /**
     * This is the last constant, so it has no trailing separator. Adding properties or functions
     * to the enum would require a semicolon after it.
     */
    LOG_QUERY_REQUEST("平台查询充电桩日志指令", 0)
}
