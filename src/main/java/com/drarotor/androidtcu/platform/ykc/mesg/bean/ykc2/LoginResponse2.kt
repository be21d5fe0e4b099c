/*
 * Decodes the login reply frame into three fixed-size fields, in the order and sizes given by
 * MagicField, and acts on the result. A success counts only while ServerInfo.serverStatus is true.
 * In that case the code sets the login flags, stores the public key, posts a sticky SignalEvent
 * and runs loginSuccess, then queues the billing model validate request. loginSuccess does its
 * work in an IO coroutine: it sends real-time data for each gun, uploads pending transaction
 * records for this device, and, when every gun is idle or ready, uploads settlement records. It
 * waits 200 ms after each send.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.common.TripleDES
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.mesg.ykc2.Ykc2FrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.ConnectionState
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ChargeRecordPowerFixUtil
import com.drarotor.androidtcu.utils.HardwarePlatformUtils
import com.drarotor.androidtcu.utils.MmkvUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

/**
 * 登录应答帧结构解析类
 */
class LoginResponse2(
    @field:MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(0), // 桩编号 7字节 BCD码

    @field:MagicField(order = 2, size = 1)
    var result: Byte = 0, // 登录结果 1字节 0=成功, 1=失败

    @field:MagicField(order = 3, size = 129)
    var publicKey: ByteArray = ByteArray(0) // 公钥 129字节
) : BaseMagic() {
    /**
     * 判断登录是否成功
     * @return 是否登录成功
     */
    fun isLoginSuccess(): Boolean = result == 0.toByte()

    /**
     * The base class handles the frame first, then this method reacts to the decoded result byte;
     * any nonzero value counts as failure.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody,frame)
        if(isLoginSuccess()){
            //当设置为服务器在线并登录成功 才算登录成功了
            if(ServerInfo.serverStatus){
                // This flag must be set before loginSuccess runs, because loginSuccess does
                // nothing unless it is true.
                ServerInfo.serverLoginStatus = true
                Ykc2FrameProcessor.connectionState.value = ConnectionState.LoggedIn //登陆成功
                // The first character of the key string is dropped, and the rest is stored as
                // TripleDES.base64PublicKey; printValues shows the key trimmed the same way.
                TripleDES.base64PublicKey = DataFormatUtils.byteToString(publicKey).substring(1)
                EventBus.getDefault().postSticky(SignalEvent(true))
                loginSuccess()
                // This is queued on this thread after loginSuccess has only launched its
                // coroutine, so it does not wait for the uploads.
                Ykc2FrameProcessor.sendTask(NetworkTask.BusinessCommand(
                    BusinessType.BILLING_MODEL_VALIDATE_REQUEST,// 计费模型上传
                    Ykc2FrameProcessor.messageBodyBuilder.billingModelValidate()
                ))
            }
        }else{
            // A failed login clears the flag; a success while serverStatus is false leaves it
            // unchanged.
            ServerInfo.serverLoginStatus = false
        }
    }

    /**
     * 打印所有字段值，用于调试
     */
    override fun printValues(): String {
        return "登录应答===\n" +
                "桩编码: ${DataFormatUtils.bcdToString(pileId)}\n" +
                "登录结果: ${getResultDescription(result.toInt())}\n" +
                "最新密钥: ${DataFormatUtils.byteToString(publicKey).substring(1)}\n"
    }

    fun loginSuccess(){
        if(ServerInfo.serverLoginStatus) {
            ChargeManager.uiListener?.updateSignalImage(true)
            // Launching on the IO dispatcher lets the frame handler return at once, while the 200
            // ms delays run in the background.
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                // Each gun is paired with the chargeParamList entry at the same index, so
                // chargeParamList needs at least as many entries as gunInfoList.
                for(i in 0 until ChargeDataManager.gunInfoList.size){
                    YkcFrameSengUtils.realTimeData(
                        ChargeDataManager.gunInfoList[i], ChargeDataManager.chargeParamList[i]
                    )
                    delay(200)
                }


                val deviceNumber = MmkvUtils.getDeviceNumber()

                // A record is sent only if its deviceNumber equals either the plain device number
                // or its hex form.
                val uploadTransactionRecordList =
                    ChargeDataManager.chargeRecordInfoDao.checkChargeRecordUpload()
                for (chargeRecordInfo in uploadTransactionRecordList) {
                    if(chargeRecordInfo.deviceNumber == MmkvUtils.getDeviceNumberHex() ||
                        chargeRecordInfo.deviceNumber == deviceNumber) {
                        YkcFrameSengUtils.uploadTransactionRecord(chargeRecordInfo)
                        delay(200)
                    }
                }

                // all returns true for an empty gun list, so settlement records are uploaded when
                // no guns are known.
                if(ChargeDataManager.gunInfoList.all { it.status== StatusData.ChargeStatusType.IDLE ||
                            it.status == StatusData.ChargeStatusType.READY}){

                    val uploadTransactionRecordList =
                        ChargeDataManager.chargeRecordInfoDao
                            .checkChargeRecordSettlementAccount()
                    for (chargeRecordInfo in uploadTransactionRecordList) {
                        if(chargeRecordInfo.deviceNumber == MmkvUtils.getDeviceNumberHex() ||
                            chargeRecordInfo.deviceNumber == deviceNumber){
                            // On this platform the record is checked and possibly patched, saved,
                            // then uploaded.
                            if (HardwarePlatformUtils.isPlatform3562()) {
                                // A false result from checkAndFix is only logged; the record is
                                // saved either way before upload.
                                if (!ChargeRecordPowerFixUtil.checkAndFix(chargeRecordInfo)) {
                                    LoggerFactory.getLogger("platform2").info("检测到停电订单，已补最后时段电量")
                                }
                                ChargeDataManager.chargeRecordInfoDao.updateChargeRecordInfo(chargeRecordInfo)
                                YkcFrameSengUtils.uploadTransactionRecord(chargeRecordInfo)
                            } else {
                                YkcFrameSengUtils.uploadTransactionRecord(chargeRecordInfo)
                            }
                            // The 200 ms pause follows each matching record on both platform
                            // branches.
                            delay(200)
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取登录结果描述
     * @param result 登录结果码
     * @return 可读的描述
     */
    fun getResultDescription(result: Int): String {
        // Only 0 and 1 have descriptions; any other code, including a negative byte widened to
        // Int, reads as unknown.
        return when (result) {
            0 -> "登录成功"
            1 -> "登录失败"
            else -> "未知结果"
        }
    }
}
