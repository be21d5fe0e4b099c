/*
 * Decodes the server's sign-in reply: two 2-byte reserved fields and an 8-byte BCD server time.
 * When the server status flag is set, it marks the terminal logged in, sets the device clock from
 * that time and starts follow-up traffic. processorResponseData runs the base handling, then
 * loginSuccess, then terminalSaveParamRequest. loginSuccess starts an IO coroutine that sends one
 * real-time frame per gun and then re-sends stored charge records. State is shared through
 * ServerInfo flags, YkcFrameProcessor.connectionState and ChargeDataManager's lists and DAO.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameProcessor
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameProcessor
import com.drarotor.androidtcu.platform.ykc.task.ConnectionState
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.ChargeRecordPowerFixUtil
import com.drarotor.androidtcu.utils.HardwarePlatformUtils
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.setDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

/** 签到应答
 * 登录成功后按服务器时间校时，并补传实时数据和充电订单
 * */
class SignInResponse(
    @MagicField(order = 1, size = 2)
    var reserve1: ByteArray = byteArrayOf(0, 0), // 保留字段
    @MagicField(order = 2, size = 2)
    var reserve2: ByteArray = byteArrayOf(0, 0), // 保留字段
    @MagicField(order = 3, size = 8)
    var currentTime: ByteArray = ByteArray(8) // 服务器当前时间
) : BaseMagic() {


    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // When serverStatus is false, nothing beyond the base handling happens and the login flag
        // is left unchanged.
        if (ServerInfo.serverStatus) {

            // Must be set before loginSuccess runs, since loginSuccess skips all of its work
            // unless this flag is true.
            ServerInfo.serverLoginStatus = true  //设置登陆标志为已登陆
            YkcFrameProcessor.connectionState.value = ConnectionState.LoggedIn  //设置TCP连接状态显示
            // Sticky posting keeps this event for subscribers that register later, so a screen
            // opened afterwards still shows the signal state.
            EventBus.getDefault().postSticky(SignalEvent(true))//设置信号质量图标显示

            //按服务器时间设置终端时间
            setDateTime(DataFormatUtils.bcdToTimeSet(currentTime))

            // loginSuccess returns as soon as its coroutine is launched, so the terminal info
            // request below is queued before any upload has finished.
            loginSuccess()  //登录成功后处理事务
            terminalSaveParamRequest() //发送终端信息


        }

    }

    fun loginSuccess() {
        // 登录成功后可以进行的操作
        if (ServerInfo.serverLoginStatus) {
            ChargeManager.uiListener?.updateSignalImage(true) //更新信号图标
            // Fire-and-forget launch: the frames below are sent in the background with 200 ms gaps
            // between sends.
            CoroutineScope(Dispatchers.IO).launch {
                // chargeParamList is read with the same index as gunInfoList, so it must hold at
                // least as many entries, or this loop throws IndexOutOfBounds.
                for (i in 0 until ChargeDataManager.gunInfoList.size) {
                    val gunInfo = ChargeDataManager.gunInfoList[i]
                    val chargeParamEvent = ChargeDataManager.chargeParamList[i]
                    XjuFrameSengUtils.realTimeData(gunInfo, chargeParamEvent)
                    delay(200) // 等待200ms再进行下一次循环
                }


                //==================补传未上传的充电订单================
                // 判断充电订单表中是否有未上传平台的充电订单
                ChargeDataManager.chargeRecordInfoDao.checkChargeRecordUpload().forEach {
                    // A record is re-sent only if its deviceNumber matches this device in either
                    // hex or plain form. Records from other device numbers are skipped without any
                    // delay.
                    if (it.deviceNumber == MmkvUtils.getDeviceNumberHex() || it.deviceNumber == MmkvUtils.getDeviceNumber()) {
                        XjuFrameSengUtils.uploadTransactionRecord(it)
                        delay(200) // 等待200ms再进行下一次循环
                    }

                }
                //================补传未结算计费的充电订单===================
                //只有所有枪都处于空闲或就绪状态时才补传未结算扣费的充电订单
                val allIdle = ChargeDataManager.gunInfoList.all { gunInfo ->
                    gunInfo.status == StatusData.ChargeStatusType.IDLE || gunInfo.status == StatusData.ChargeStatusType.READY
                }
                // A single gun in any state other than IDLE or READY, for example one gun
                // charging, skips the whole settlement pass for this call.
                if (!allIdle)
                    return@launch

                ChargeDataManager.chargeRecordInfoDao.checkChargeRecordSettlementAccount()
                    .forEach {
                        if (it.deviceNumber == MmkvUtils.getDeviceNumberHex() || it.deviceNumber == MmkvUtils.getDeviceNumber()) {
                            //=============3562平台专用==================
                            if (HardwarePlatformUtils.isPlatform3562()) {
                                //检查并修正断电订单的电量，保存后再上传
                                val finalSave = ChargeRecordPowerFixUtil.checkAndFix(it)
                                // A false result from checkAndFix is logged as a power-loss record
                                // whose last period energy was filled in.
                                if (!finalSave)
                                    LoggerFactory.getLogger(PlatformTypeTag.TAG).info("检测到停电订单，已补最后时段电量")
                                // The record is saved before upload whatever checkAndFix returned,
                                // so the stored copy matches what is sent.
                                ChargeDataManager.chargeRecordInfoDao.updateChargeRecordInfo(it)
                                XjuFrameSengUtils.uploadTransactionRecord(it)

                            } else {  //其它平台还是按正常逻辑来
                                XjuFrameSengUtils.uploadTransactionRecord(it)
                            }

                            // The wait happens only for matching records, so skipped records add
                            // no delay.
                            delay(200) // 等待200ms再进行下一次循环
                        }

                    }
            }
        }
    }


    /**
     * apply makes sendTask and messageBodyBuilder resolve on XjuFrameProcessor. The request body
     * is built there and queued as a general-config business command.
     */
    fun terminalSaveParamRequest() {
        XjuFrameProcessor.apply {
            sendTask(
                NetworkTask.BusinessCommand(
                    BusinessType.TERMINAL_GENERAL_CONFIG_REQUEST, messageBodyBuilder.terminalSaveParamRequest()
                )
            )
        }

    }

    /**
     * Reserved bytes are shown as hex and the time is decoded from BCD, giving a multi-line log
     * text.
     */
    override fun printValues(): String {
        val reserve1Str = "保留1: ${DataFormatUtils.bytesToHexString(reserve1)}" + "\n"
        val reserve2Str = "保留2: ${DataFormatUtils.bytesToHexString(reserve2)}" + "\n"

        val currentTimeStr = "服务器时间: ${DataFormatUtils.bcdToTime(currentTime)}" + "\n"

        return "签到应答===" + "\n" + reserve1Str + reserve2Str + currentTimeStr
    }

}
