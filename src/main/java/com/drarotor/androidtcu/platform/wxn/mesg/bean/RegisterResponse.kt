/*
 * Decodes the platform's registration reply and, on success, starts the post-login sequence of
 * uploads. The fields are filled from the frame first. processorResponseData then updates the
 * shared login flags in ServerInfo and the WxnFrameProcessor connection state, and posts the
 * signal result. loginSuccess queues time-sync and billing-model requests, then on an IO coroutine
 * sends real-time data and uploads any stored transaction and settlement records that belong to
 * this device.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.SignalEvent
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.encap.ChargeManager
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameProcessor
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameSengUtils
import com.drarotor.androidtcu.platform.wxn.task.WxnNetworkTask
import com.drarotor.androidtcu.platform.ykc.task.ConnectionState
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
 * The annotations give field order and byte sizes of 4, 1 and 2, so the reply body is 7 bytes
 * long.
 */
class RegisterResponse(

    @MagicField(order = 1,size = 4)
    var timestamp: ByteArray = byteArrayOf(),       // BCD[4] - 平台时间戳

    @MagicField(order = 2,size = 1)
    var result: Byte = 0,                           // UINT8 - 0x01成功/其他失败

    @MagicField(order = 3,size = 2)
    var failReason: ByteArray = byteArrayOf()       // UINT16 - 失败原因
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // Base processing runs first; the result is read only after that call.
        super.processorResponseData(messageBody, frame)
        // When serverStatus is false, the reply causes no state change, event or upload.
        if (ServerInfo.serverStatus) {
            // 注册应答：0x01=成功，其他=失败
            if (result.toInt() == 1) {
                ServerInfo.serverLoginStatus = true
                WxnFrameProcessor.connectionState.value = ConnectionState.LoggedIn

                loginSuccess()

                // A sticky post lets subscribers that register later still get the latest signal
                // state.
                EventBus.getDefault().postSticky(SignalEvent(true))
            } else {
                // 注册失败
                ServerInfo.serverLoginStatus = false
                EventBus.getDefault().postSticky(SignalEvent(false))
            }
        }
    }

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.appendLine("102 注册应答 ===")
        sb.appendLine("平台时间戳: ${DataFormatUtils.formatTimestamp(timestamp)}")
        sb.appendLine("注册结果: ${if (result.toInt() == 1) "成功" else "失败"}")

        // The two-byte reason is read as a number. For example, 3 gives the credit-code/asset
        // mismatch text, and any value outside 0–3 prints as unknown with its number.
        val failureReason = when (DataFormatUtils.byteArrayToLong(failReason).toInt()) {
            0 -> "无"
            1 -> "充电桩编码不存在"
            2 -> "桩企信用编码不存在"
            3 -> "信用编码和资产关系不一致"
            else -> "未知(${DataFormatUtils.byteArrayToLong(failReason)})"
        }
        sb.appendLine("失败原因: $failureReason")

        return sb.toString()
    }

    /**
     * 注册成功后，按顺序发送：对时请求 -> 同步计价 -> ...
     */
    fun loginSuccess() {
        // 1. 发送对时请求
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                frameType = BusinessType.TIME_SETTING_REQUEST,
                byteArray = WxnFrameProcessor.messageBodyBuilder.timeSetting()
            )
        )

        // 2. 发送同步计价请求
        WxnFrameProcessor.sendTask(
            WxnNetworkTask.BusinessCommand(
                frameType = BusinessType.BILLING_MODEL_REQUEST,
                byteArray = WxnFrameProcessor.messageBodyBuilder.billingModel()
            )
        )
        // The two requests above go to sendTask on the calling thread, before the coroutine below
        // is launched.
        ChargeManager.uiListener?.updateSignalImage(true)

        // This is a new scope that nothing here holds or cancels, so the work continues after
        // loginSuccess returns; delay is allowed because the block suspends.
        CoroutineScope(Dispatchers.IO).launch {

            // 3. 发送实时数据
            if (ChargeDataManager.gunInfoList.isNotEmpty() && ChargeDataManager.chargeParamList.isNotEmpty()) {
                // Only the first gun and the first charge-parameter entry are reported, and only
                // when both lists are non-empty.
                WxnFrameSengUtils.realTimeData(ChargeDataManager.gunInfoList[0],ChargeDataManager.chargeParamList[0])
            }

            // 4. 上报未上传的交易记录
            ChargeDataManager.chargeRecordInfoDao.checkChargeRecordUpload().forEach {
                // A record is kept only if its device number equals either the hex or the plain
                // form stored in MmkvUtils.
                if (it.deviceNumber == MmkvUtils.getDeviceNumberHex() || it.deviceNumber == MmkvUtils.getDeviceNumber()){
                    WxnFrameSengUtils.uploadTransactionRecord(it)
                    // A 200 ms pause separates successive uploads.
                    delay(200)
                }
            }

            // 检查充电桩是否空闲
            if (!ChargeDataManager.gunInfoList.any { it.status != StatusData.ChargeStatusType.IDLE && it.status != StatusData.ChargeStatusType.READY }) {

                // 5. 上报充电结算账单
                ChargeDataManager.chargeRecordInfoDao.checkChargeRecordSettlementAccount().forEach {
                    // This pass runs only when every gun is IDLE or READY; an empty gun list also
                    // passes, because any on an empty list is false.
                    if (it.deviceNumber == MmkvUtils.getDeviceNumberHex() || it.deviceNumber == MmkvUtils.getDeviceNumber()){

                        if (HardwarePlatformUtils.isPlatform3562()) {
                            // 修复停电账单
                            val isFix = ChargeRecordPowerFixUtil.checkAndFix(it)
                            // The log line is written only when checkAndFix returns false.
                            if(!isFix){
                                LoggerFactory.getLogger(PlatformTypeTag.TAG).info("检测到停电订单，已补最后时段电量")
                            }
                            // 更新数据库
                            ChargeDataManager.chargeRecordInfoDao.updateChargeRecordInfo(it)

                            // On the 3562 platform, each record is checked and saved to the
                            // database before upload; other platforms upload it unchanged.
                            WxnFrameSengUtils.uploadTransactionRecord(it)
                        }else{
                            WxnFrameSengUtils.uploadTransactionRecord(it)
                        }

                        delay(200)
                    }
                }

            }
        }
    }
}
