/*
 * Declares the message builders a platform protocol implementation supplies, each returning its
 * result as a String. Most take a loosely typed Map<String, Any?> of event fields, while others
 * take a charge record, a gun index with StatusData, an integer result code or nothing at all.
 * MessageDataFactory picks the implementing class per ProtocolType and instantiates it, so any
 * member added here must be implemented by every class that factory returns.
 */
package com.drarotor.androidtcu.platform.core.protocol

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.ccu.StatusData

/**
 * The Map parameters have no fixed schema at this level, so which keys must be present and what
 * type each value has is decided by the implementation that reads them.
 */
interface IMessageData {
    /**
     * 实时数据
     */
    fun realTimeData(infoData: Map<String, Any?>): String

    /**
     * 开始充电鉴权
     */
    fun startChargeAuthReply(infoData: Map<String, Any?>): String

    /**
     * 交易记录
     */
    fun uploadTransactionRecord(info: ChargeRecordInfo): String

    /**
     * 余额更新结果回复
     */
    fun balanceUpdateResponse(pileId: String, cardNo: String, updateResult: Int): String

    /**
     * 远程启动回复
     */
    fun remoteStartReply(infoData: Map<String, Any?>): String

    /**
     *  充电启动回复
     */
    fun remoteStartResponse(infoData: Map<String, Any?>): String


    /**
     * 停止充电回复
     */
    fun remoteStopReply(infoData: Map<String, Any?>): String


    /**
     *   充电结束回复
     */
    fun remoteStopResponse(infoData: Map<String, Any?>): String

    /**
     * 地锁控制结果
     */
    fun ctrlLockRetEvt(infoData: Map<String, Any?>): String

    /**
     * 主动启动请求
     */
    fun proctiveStartRequest(infoData: Map<String, Any?>): String

    /**
     * 查询配置信息
     */
    fun askConfigEvt(): String

    /**
     * 配置信息回复
     */
    fun getConfSrv(infoData: Map<String, Any?>): String

    /**
     * 直流桩继电器粘连检测应答
     */
    fun dcDeRealIty(infoData: Map<String, Any?>): String

    /**
     * 外部计量设备直流回复
     */
    fun dcOutMeterIty(infoData: Map<String, Any?>): String

    /**
     * 计费模型更新应答
     */
    fun feeModelUpdateSrvResponse(infoData: Map<String, Any?>): String

    /**
     * 计费模型验证请求
     */
    fun billingModelValidate(): String

    /**
     * 计费模型查询请求
     */
    fun billingModel(): String

    /**
     * 配置查询回复
     */
    fun confQuerySrvReply(infoData: Map<String, Any?>): String

    /**
     * 配置更新回复
     */
    fun confUpdateSrvReply(infoData: Map<String, Any?>): String

    /**
     * 有序充电业务响应
     */
    fun dcOrderlyChargeSrvReply(infoData: Map<String, Any?>): String


    /**
     *  直流启停充电实时数据回复
     *
     * */
    fun dcStChEvt(gunIndex: Int): String

    /**
     *  设备维护事件回复
     */
    fun devMaintainRetEvt(infoData: Map<String, Any?>): String

    /**
     *  设备维护事件查询回复
     */
    fun devMaintainRetEvtQuery(infoData: Map<String, Any?>): String

    /**
     * 日志查询回复
     */
    fun logQueryEvt(infoData: Map<String, Any?>): String

    /**
     *  故障事件上报
     */
    fun totalFaultEvt(gunNo: Int): String

    /**
     *  版本信息回复平台
     */
    fun verInfoEvt(infoData: Map<String, Any?>): String

    /**
     *  主动请求的应答
     */
    fun realAck(type: String): String
    fun billlingModelSetting(result: Int) : String
    fun firmwareEvt(infoData: Map<String, Any?>): String
    fun firmwareInfoEvt(infoData: Map<String, Any?>): String
    /**
     * The four BMS methods share one signature: a transaction id, a gun index and a StatusData
     * object, with no Map of extra fields.
     */
    fun bmsChargingHandshake(transactionId: String, gunIndex: Int, statusData: StatusData):String
    fun bmsParamterConfiguraton(transactionId: String, gunIndex: Int, statusData: StatusData):String
    fun bmsChargingProcess(transactionId: String, gunIndex: Int, statusData: StatusData):String
    fun bmsChargingEnd(transactionId: String, gunIndex: Int, statusData: StatusData):String

    /**
     * These four take the same untyped Map form as the reply methods above, named infoData or
     * reportData.
     */
    fun queDataSrvRet(infoData: Map<String, Any?>):String
    fun remoteUpdateReport(reportData: Map<String, Any?>): String
    fun remoteUpdateReportSet(reportData: Map<String, Any?>): String
    fun remoteUpdateCancelAck(reportData: Map<String, Any?>): String
    /**
     * Like askConfigEvt and the billing model requests, this takes no arguments, so whatever the
     * message contains must come from state the implementation reads itself.
     */
    fun timeSetting(): String
    /**
     * qrCodeF0 and qrCode64 have identical signatures, each mapping an integer result to a String.
     */
    fun qrCodeF0(result: Int): String
    fun qrCode64(result: Int): String
}
