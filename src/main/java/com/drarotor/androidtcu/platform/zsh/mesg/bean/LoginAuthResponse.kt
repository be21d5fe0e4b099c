/*
 * Decodes the platform's login authentication reply (pile id, result byte, 130-byte public key)
 * and drives what follows a login. processorResponseData calls the base handler first, then
 * branches on the result byte. On success, with the server marked up, it flags the session as
 * logged in, posts a sticky online signal and stores the key for CryptoTool. It then runs
 * loginSuccess to replay gun data and pending records, and queues a billing model request. A
 * failed result clears the login flag and posts an offline signal. printValues and
 * getResultDescription render the fields as text.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.zsh.common.CryptoTool
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameProcessor
import com.drarotor.androidtcu.platform.zsh.mesg.ZshFrameSengUtils
import com.drarotor.androidtcu.platform.zsh.task.ConnectionState
import com.drarotor.androidtcu.platform.zsh.task.ZshNetworkTask
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ChargeRecordPowerFixUtil
import com.drarotor.androidtcu.utils.HardwarePlatformUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

/*
登录鉴权应答

描述: 返回登录鉴权结果，包括桩编号、登录结果（0x00=成功）和SM2公钥等信息
 */
class LoginAuthResponse : BaseMagic {

    /**
     * Field order and size fix the wire layout: 7 bytes of pile id, then 1 result byte, then 130
     * bytes of key, 138 bytes in all.
     */
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(0)      // 桩编号

    @MagicField(order = 2, size = 1)
    var result: Byte = 0          // 登录结果(0x00成功) 02 登录秘钥校验失败

    // 存储来自服务器的SM2公钥 (130字节)
    @MagicField(order = 3, size = 130)
    var publicKey: ByteArray? = null // SM2公钥

    // 无参数构造函数
    constructor()

    // 带参数构造函数
    constructor(
        pileId: ByteArray = ByteArray(0),result: Byte = 0, publicKey: ByteArray? = null
    ) {
        this.pileId = pileId
        this.result = result
        this.publicKey = publicKey
    }
    /**
     * Only 0x00 counts as success; codes 1, 2, 0xFF or any other value take the failure branch.
     */
    fun isLoginSuccess(): Boolean = result == 0x00.toByte()

    /**
     * 响应消息，只有主动发起的需要实现
     */
    override fun processorResponseData(messageBody: MessageBody,frame : DataFrame)
    {
        // The base handler runs before any field is read here.
        super.processorResponseData(messageBody,frame)
        if (isLoginSuccess()) {
            // A successful result while serverStatus is false changes nothing: no flag, no event,
            // no key and no billing request.
            if (ServerInfo.serverStatus) {
                ServerInfo.serverLoginStatus = true
                ZshFrameProcessor.connectionState.value = ConnectionState.LoggedIn
                EventBus.getDefault().postSticky(SignalEvent(isLine = true))
                // The key bytes are read as ASCII text, so 130 bytes give a 130-character string;
                // a null key falls back to sm2KeyCom.
                CryptoTool.sm2Key = publicKey?.toString(Charsets.US_ASCII) ?: CryptoTool.sm2KeyCom
                // This must follow the assignment of serverLoginStatus above, because loginSuccess
                // returns at once while that flag is false.
                loginSuccess()
                //登录成功后发送计费模型请求
                ZshFrameProcessor.sendTask(
                    ZshNetworkTask.BusinessCommand(
                        BusinessType.BILLING_MODEL_REQUEST,  //计费模型请求
                        messageBody.billingModel())
                )
            }}  else {
            ServerInfo.serverLoginStatus = false
            EventBus.getDefault().postSticky(SignalEvent(isLine = false))
        }
    }
    public override fun printValues(): String {
        val text = buildString {
            append("登录应答 ===\n")
            append("桩编码: ${DataFormatUtils.bcdToString(pileId)}\n")
            append("登录结果:${getResultDescription(result.toInt())}")
            append('\n')
            // The key is shown only for a successful login, and as "空" when it is null.
            if (isLoginSuccess()) append("SM2公钥: ${publicKey?.toString(Charsets.US_ASCII) ?: "空"}\n")

        }
        return text
    }
    /**
     * 登录成功后上报各枪实时数据、未上传的交易记录，
     * 所有枪空闲或就绪时再上传待结算的记录
     */
    fun loginSuccess(){
        if (ServerInfo.serverLoginStatus) {
            ChargeManager.uiListener?.updateSignalImage(true)
            // Each call starts a fresh scope that is not stored anywhere, so the work below runs
            // on IO threads independently of the caller.
            CoroutineScope(Dispatchers.IO).launch {  // 使用IO调度器
                // 循环遍历，发送各枪实时数据
                for (i in ChargeDataManager.gunInfoList.indices) {
                    ZshFrameSengUtils.realTimeData(
                        ChargeDataManager.gunInfoList[i],
                        ChargeDataManager.chargeParamList[i]
                    )
                    // The 200 ms pause spaces out consecutive frames; with 4 guns this phase takes
                    // about 800 ms.
                    delay(200)
                }
                // 检查并发送充电记录上传（操作数据库，放IO线程）
                val chargeRecordUploads = ChargeDataManager.chargeRecordInfoDao.checkChargeRecordUpload()
                for (chargeRecord in chargeRecordUploads) {
                    // Only records whose device number matches this pile, in either hex or plain
                    // form, are uploaded.
                    if(chargeRecord.deviceNumber == MmkvUtils.getDeviceNumberHex() || chargeRecord.deviceNumber == MmkvUtils.getDeviceNumber()){
                        ZshFrameSengUtils.uploadTransactionRecord(chargeRecord)
                        delay(200)
                    }
                }
                // 检查并发送结算请求
                if (ChargeDataManager.gunInfoList.any {
                        it.status !=
                                StatusData.ChargeStatusType.IDLE && it.status != StatusData.ChargeStatusType.READY
                    }) return@launch  // 有枪不处于空闲或就绪时不上传结算记录
                val chargeRecordSettlements = ChargeDataManager.chargeRecordInfoDao.checkChargeRecordSettlementAccount()
                for (chargeRecord in chargeRecordSettlements) {
                    if(chargeRecord.deviceNumber == MmkvUtils.getDeviceNumberHex() || chargeRecord.deviceNumber == MmkvUtils.getDeviceNumber()){
                        // On the 3562 platform each record is first checked and patched, and saved
                        // before upload; a false result from checkAndFix is logged as a power-loss
                        // order.
                        if(HardwarePlatformUtils.isPlatform3562()){
                            if (!ChargeRecordPowerFixUtil.checkAndFix(chargeRecord)) {
                                LoggerFactory.getLogger(PlatformTypeTag.TAG).info("检测到停电订单，已补最后时段电量")
                            }
                            ChargeDataManager.chargeRecordInfoDao.updateChargeRecordInfo(chargeRecord)
                            ZshFrameSengUtils.uploadTransactionRecord(chargeRecord)
                        }else{
                            ZshFrameSengUtils.uploadTransactionRecord(chargeRecord)
                        }
                        delay(200)
                    }
                }
            }}
    }
    /**
     * 根据结果码获取描述
     */
    fun getResultDescription(result: Int): String {
        // Maps result codes to text: 0 success, 1 pile id check failed, 2 key check failed, 0xFF
        // other reason, anything else unknown.
        return when (result) {
            0 -> "登录成功"
            1 -> "桩编号校验失败"
            2 -> "登录秘钥校验失败"
            0xFF -> "其它原因"
            else -> "未知结果"
        }
    }
}
