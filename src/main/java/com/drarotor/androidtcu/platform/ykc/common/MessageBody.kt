/*
 * Contract for building outgoing message bodies, one method per message kind, each returning a
 * ByteArray. Inputs are plain values or beans such as GunInfo, StatusData and ChargeRecordInfo.
 * The BMS methods share the same transactionId, gunIndex and StatusData signature. login declares
 * the JCA cipher and key-spec exceptions together with BouncyCastle's InvalidCipherTextException,
 * and remoteStopResponse declares IOException. The @Throws lists exist for Java callers, because
 * Kotlin does not force callers to handle them.
 */
package com.drarotor.androidtcu.platform.ykc.common

import com.drarotor.androidtcu.bean.db.ChargeRecordInfo
import com.drarotor.androidtcu.bean.device.GunInfo
import com.drarotor.androidtcu.bean.event.ChargeParamEvent
import com.drarotor.androidtcu.ccu.StatusData
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.bouncycastle.crypto.InvalidCipherTextException

interface MessageBody {
    // 注册
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        InvalidCipherTextException::class
    )
    /**
     * The three Int parameters are passed through as given, and the interface places no range on
     * them.
     */
    fun login(protocolVersion: Int, networkType: Int, operator: Int): ByteArray
    // 心跳
    fun heartBeat(gunIndex: Int, gunStatus: Int): ByteArray
    // 计费模型验证
    fun billingModelValidate(): ByteArray
    // 充电桩计费模型请求响应
    fun billingModel(): ByteArray
    // 充电桩主动请求充电响应
    fun proctiveStartRequest(gunIndex: Int, startMethod: Int, needPassword: Int, vinCode: String, cardNo: String): ByteArray
    // 充电桩参数配置响应
    fun chargingPileConfigResponse(result: Int): ByteArray
    // 充电桩扫码充电请求
    fun qrCodeF0(result: Int): ByteArray
    /**
     * Takes the same single result code as qrCodeF0.
     */
    fun qrCode64(result: Int): ByteArray
    // BMS充电握手
    fun bmsChargingHandshake(transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray
    // BMS充电参数配置
    fun bmsParamterConfiguraton(transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray
    // 实时数据
    fun realTimeData(gunInfo: GunInfo, chargeParamEvent: ChargeParamEvent): ByteArray
    // BMS充电完成
    fun bmsChargingEnd(transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray
    // BMS充电过程数据
    fun bmsChargingProcess(transactionId: String, gunIndex: Int, statusData: StatusData): ByteArray
    // 上传充电订单
    fun uploadTransactionRecord(info: ChargeRecordInfo): ByteArray
    // 上传计费模型设置结果
    fun billlingModelSetting(result: Int): ByteArray
    // 远程控制开始充电
    fun  remoteStartResponse(pileId: String, transactionId: String, gunIndex: Int, result: Int, failureReason: Int): ByteArray
    // 远程控制停止充电
    @Throws(IOException::class)
    fun remoteStopResponse(pileId: String, gunIndex: Int, result: Int, failureReason: Int): ByteArray
    /**
     * Takes no arguments, so every field of this body must come from the implementation itself.
     */
    fun timeSetting(): ByteArray
    /**
     * Pairs a pile id and card number with an update result code.
     */
    fun balanceUpdateResponse(pileId: String, cardNo: String, updateResult: Int): ByteArray
}
