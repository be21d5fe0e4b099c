/*
 * Reads the platform's login reply, a pile code and a result code, and acts on it. On success, and
 * only while ServerInfo.serverStatus is true, it marks the login, sets connectionState to LoggedIn
 * and posts a sticky SignalEvent. It then starts background uploads of real-time data and pending
 * records, and queues a billing-model validation request. On failure it clears the login flag and
 * posts a sticky negative signal. The uploads run on an IO coroutine, so the validation request is
 * queued without waiting for them.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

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
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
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
 * Only result 0 counts as success in isLoginSuccess; 1 and any unknown code are treated as
 * failure.
 */
class LoginResponse(
    @MagicField(order = 1, size = 7) var pileId: ByteArray = ByteArray(0),
    @MagicField(order = 3, size = 1) var result: Int = 0
) : BaseMagic() {

    /**
     * 判断登录是否成功
     */
    val isLoginSuccess: Boolean
        get() = result == 0


    //重写响应方法处理逻辑
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        //设置登录状态
        if (isLoginSuccess) {
            // A successful reply is dropped while serverStatus is false: no flag, state or event
            // changes, and no validation request is sent.
            if(ServerInfo.serverStatus){
                ServerInfo.serverLoginStatus = true
                YkcFrameProcessor.connectionState.value = ConnectionState.LoggedIn
                // Because the post is sticky, a subscriber that registers later still receives the
                // latest signal state.
                EventBus.getDefault().postSticky(SignalEvent(true))
                // loginSuccess checks serverLoginStatus, so it has to run after the flag is set
                // just above. It returns as soon as its coroutine is launched.
                loginSuccess()
                YkcFrameProcessor.sendTask(
                    NetworkTask.BusinessCommand(
                        BusinessType.BILLING_MODEL_VALIDATE_REQUEST,
                        messageBody.billingModelValidate()
                    )
                )
            }
        } else {
            // On failure only the login flag and the signal event change; connectionState keeps
            // whatever value it had.
            ServerInfo.serverLoginStatus = false
            EventBus.getDefault().postSticky(SignalEvent(false))
        }
    }

    //其余为方法
    override fun printValues(): String {
        val sb = java.lang.StringBuilder()
        sb.append("登录应答===\n").append("桩编码: ").append(DataFormatUtils.bcdToString(pileId)).append("\n")
        sb.append("登录结果: ").append(getResultDescription(result)).append("\n")
        return sb.toString()
    }

    fun getResultDescription(result: Int): String {
        return when (result) {
            0 -> "登录成功"
            1 -> "登录失败"
            else -> "未知结果"
        }
    }

    /**
     * Does nothing unless serverLoginStatus is true. Work runs in a new IO-dispatched scope that
     * no lifecycle owns, with a 200 ms pause after each frame sent.
     */
    fun loginSuccess() {
        if(ServerInfo.serverLoginStatus){
            ChargeManager.uiListener?.updateSignalImage(true)
            CoroutineScope(Dispatchers.IO).launch {
                // chargeParamList is read with the same index as gunInfoList, so it must hold at
                // least gunCount entries.
                val gunCount = ChargeDataManager.gunInfoList.size
                for (i in 0 until gunCount) {
                    YkcFrameSengUtils.realTimeData(ChargeDataManager.gunInfoList[i], ChargeDataManager.chargeParamList[i])
                    delay(200)
                }
                //上传交易记录
                for (chargeRecordInfo in ChargeDataManager.chargeRecordInfoDao.checkChargeRecordUpload()) {
                    //只上报当前设备的
                    if ((chargeRecordInfo.deviceNumber == MmkvUtils.getDeviceNumberHex() || chargeRecordInfo.deviceNumber == MmkvUtils.getDeviceNumber())) {
                        // A record is sent when its deviceNumber equals either the hex or the
                        // plain stored device number. Records from other devices are skipped
                        // without any delay.
                        YkcFrameSengUtils.uploadTransactionRecord(chargeRecordInfo)
                        delay(200)
                    }
                }
                //充电未结束不上传结算账单
                if (!ChargeDataManager.gunInfoList.all { it.status == StatusData.ChargeStatusType.IDLE || it.status == StatusData.ChargeStatusType.READY }) return@launch
                //上传结算账单
                for (chargeRecordInfo in ChargeDataManager.chargeRecordInfoDao.checkChargeRecordSettlementAccount()) {
                    //只上报当前设备的
                    if (chargeRecordInfo.deviceNumber != MmkvUtils.getDeviceNumberHex() && chargeRecordInfo.deviceNumber != MmkvUtils.getDeviceNumber()) continue
    
                    // Settlement uploads are reached only when every gun is IDLE or READY; with an
                    // empty gun list, all() is true and they go ahead. On 3562 hardware each
                    // record is checked, written back, then sent, so the stored and uploaded
                    // values match. Other platforms send it unchanged.
                    if (HardwarePlatformUtils.isPlatform3562()) {
                        // 平台3562才检测并修正
                        val isCorrect = ChargeRecordPowerFixUtil.checkAndFix(chargeRecordInfo,)
                        if (!isCorrect) {
                            // The log text reports an order cut off by a power loss whose last
                            // period's energy was filled in. The record is saved and uploaded
                            // whether or not this branch runs.
                            LoggerFactory.getLogger(PlatformTypeTag.TAG).info("检测到停电订单，已补最后时段电量")
                        }
    
                        ChargeDataManager.chargeRecordInfoDao.updateChargeRecordInfo(chargeRecordInfo)
                        YkcFrameSengUtils.uploadTransactionRecord(chargeRecordInfo)
                    } else {
                        YkcFrameSengUtils.uploadTransactionRecord(chargeRecordInfo)
                    }

                    // The pause follows every settlement upload on both branches; records skipped
                    // by continue add no delay.
                    delay(200)
                }
            }
        }

    }

}
