/*
 * Holds the server's login reply (user ID, command sequence, pile code, all BCD) and acts on it
 * when it arrives. processorResponseData runs the base handling first. It then marks the pile as
 * logged in only while ServerInfo.serverStatus is true, moves the connection state machine to
 * LoggedIn, and starts loginSuccess. loginSuccess posts catch-up work on an IO coroutine, in this
 * order: real-time and status reports, then unuploaded transaction records, then unsettled
 * records, but the last step only when every gun is idle or ready.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.xinlv.mesg.XInLvFrameProcessor
import com.drarotor.androidtcu.platform.xinlv.mesg.XinLvFrameSengUtils
import com.drarotor.androidtcu.platform.xinlv.task.ConnectionState
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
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
 * 登录应答
 *
 * 服务端 → 桩侧 业务数据报文（登录应答）
 */
class XinLvLoginResponse(
    @MagicField(order = 1, size = 2)
    var userId: ByteArray = byteArrayOf(),

    @MagicField(order = 2, size = 2)
    var commandSeq: ByteArray = byteArrayOf(),

    @MagicField(order = 3, size = 8)
    var pileId: ByteArray = byteArrayOf(),

) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // The base processing finishes before any login state changes.
        super.processorResponseData(messageBody, frame)
        // While serverStatus is false the reply is ignored. The login flag, state machine and
        // signal event all stay unchanged.
        if (ServerInfo.serverStatus) {
            ServerInfo.serverLoginStatus = true
            // 通知状态机：登录成功 → LoggedIn
            XInLvFrameProcessor.connectionState.value = ConnectionState.LoggedIn
            loginSuccess()
            // The event is sticky, so subscribers that register after login still receive signal
            // true.
            EventBus.getDefault().postSticky(SignalEvent(true))
        }
    }


    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("签到应答===\n")
        sb.append("用户ID: ${DataFormatUtils.bcdToString(userId)}\n")
        sb.append("指令序号: ${DataFormatUtils.bcdToString(commandSeq)}\n")
        sb.append("桩编码: ${DataFormatUtils.bcdToString(pileId)}\n")
        return sb.toString()
    }

    fun loginSuccess() {
        // With no UI listener attached, the icon update is skipped.
        ChargeManager.uiListener?.updateSignalImage(true)
        // A new scope is created on each call and is not tied to any lifecycle. The uploads run
        // off the caller's thread.
        CoroutineScope(Dispatchers.IO).launch {
            // 登录后先上报一次实时数据
            ChargeDataManager.gunInfoList.takeIf { it.isNotEmpty() }?.let { gunInfoList ->
                ChargeDataManager.chargeParamList.takeIf { it.isNotEmpty() }?.let { chargeParamList ->
                    XinLvFrameSengUtils.realTimeData(gunInfoList[0], chargeParamList[0])
                    // Both reports are sent only when the gun list and the parameter list are both
                    // non-empty. Only index 0 of each list is used.
                    XinLvFrameSengUtils.terminalAndBatteryStatus()
                }
            }
            // 登录成功后，立刻检测未上传的充电记录订单
            val records = ChargeDataManager.chargeRecordInfoDao.checkChargeRecordUpload()
            // A record is skipped unless its deviceNumber equals this device's number in either
            // hex or plain form.
            records.forEach { record ->
                if (record.deviceNumber != MmkvUtils.getDeviceNumberHex() && record.deviceNumber != MmkvUtils.getDeviceNumber()) return@forEach
                XinLvFrameSengUtils.uploadTransactionRecord(record)
                // Uploads are spaced 200 ms apart, so five records take about one second.
                delay(200)
            }

            // 登录成功后，所有枪都空闲或就绪时，检测未结算的充电记录订单
            val allIdle = ChargeDataManager.gunInfoList.all {
                it.status == StatusData.ChargeStatusType.IDLE ||
                it.status == StatusData.ChargeStatusType.READY
            }
            // all() returns true for an empty gun list, so with no guns the settlement check still
            // runs.
            if (!allIdle) return@launch

            val recordsAccount = ChargeDataManager.chargeRecordInfoDao.checkChargeRecordSettlementAccount()
            recordsAccount.forEach { record ->
                if (record.deviceNumber != MmkvUtils.getDeviceNumberHex() && record.deviceNumber != MmkvUtils.getDeviceNumber()) return@forEach
                // On the 3562 platform the record goes through checkAndFix. It is then saved and
                // uploaded whatever checkAndFix returns. The log line is written only when it
                // returns false.
                if (HardwarePlatformUtils.isPlatform3562()) {
                    val isFixed = ChargeRecordPowerFixUtil.checkAndFix(record)
                    if (!isFixed) LoggerFactory.getLogger(PlatformTypeTag.TAG).info("检测到停电订单，已补最后时段电量")
                    ChargeDataManager.chargeRecordInfoDao.updateChargeRecordInfo(record)
                    XinLvFrameSengUtils.uploadTransactionRecord(record)
                } else {
                    XinLvFrameSengUtils.uploadTransactionRecord(record)
                }
                // Settlement uploads use the same 200 ms spacing.
                delay(200)
            }
        }
    }

}
