/*
 * Handles a device-maintenance command by working out a result reason, saving the device status,
 * replying, and then carrying out the command. processorResponseData runs these steps in order: it
 * checks whether any connector is charging, checks the control type, saves the status, and pushes
 * a DevMaintainSrvResponse through MessagePushManager. It then acts on the command by relaunching
 * the app, setting connector 0's fix status, or deleting the certificate before relaunching, and
 * posts a QR update event. printValues uses ctrlTypeText to turn the request into readable text.
 */
package com.drarotor.androidtcu.platform.evs.bean

import android.os.Environment
import com.blankj.utilcode.util.AppUtils
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.platform.common.BaseData
import com.drarotor.androidtcu.platform.core.protocol.MessagePushManager
import com.drarotor.androidtcu.utils.FileUtil
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

//设备维护
data class DevMaintainSrvRequest(val method: String,
                                 val id: String,
                                 val version: String,
                                 val params: Params) : BaseData() {

    data class Params(val ctrlType: Int)

    override fun processorResponseData() {
        super.processorResponseData()
        /**
         * Reason codes match DevMaintainSrvResponse.reasonText: 10 means success, 11 means
         * charging, and 12 means no permission.
         */
        var reason = 10
        //如果正在充电则无法操作
        var charging = false
        /**
         * A charging connector blocks every control type, so this check comes before the type
         * check and stops at the first connector found charging.
         */
        for (i in 0 until ConnectorService.getConnectorCount()) {
            if (ConnectorService.getConnector(i).isCharging){
                charging = true
                break
            }
        }
        if (charging) {
            //无法操作
            reason = 11
        }else{
            //判断是否有权限
            when(params.ctrlType){
                // Only types 11 to 17 are accepted; any other value, for example 99, gives reason
                // 12.
                11,
                12,
                13,
                14,
                15,
                16,
                17 -> {
                    reason = 10
                }
                else ->{
                    reason = 12
                }
            }
        }
        /**
         * While charging, the reply reports the stored status instead of the requested type. For
         * example, with 14 stored and 12 requested, the reply is ctrlType 14 with reason 11.
         */
        var currentType = if (charging) MmkvUtils.getDevStatus() else params.ctrlType
        /**
         * Restart (11) and factory reset (17) are never stored, so the saved status remains the
         * last service state.
         */
        if (reason == 10
            && currentType != 11
            && currentType != 17){
            MmkvUtils.saveDevStatus(currentType)
        }

        val map = mapOf("params" to DevMaintainSrvResponse(200, id, DevMaintainSrvResponse.Params(
            currentType, reason
        )))
        /**
         * The reply is pushed before any action runs, so it is sent before a relaunch.
         */
        MessagePushManager.devMaintainRetEvt(map)
        if (params.ctrlType == 11
            &&  reason == 10) {
            //重启
            AppUtils.relaunchApp(true)
        }else if (reason == 10){
            when(params.ctrlType){
                // These types mark only connector 0 as under fix; type 14 goes to the else branch
                // and clears the mark.
                12,//检修
                13,//冻结
                15,//停运
                16,//退运
                -> {
                    ConnectorService.getConnector(0).setFixStatus(true)
                }

                else -> {
                    if (params.ctrlType == 17) {//恢复出厂设置
                        //删除证书文件
                        CoroutineScope(Dispatchers.IO).launch {
                            val certificatePathJson =  "${Environment.getExternalStorageDirectory()}${MmkvUtils.getRootPath()}/evs/devCertificate${MmkvUtils.getDeviceNumber()}.json"
                            val deleted = FileUtil.deleteFile(certificatePathJson)
                            // The app relaunches only if the certificate file was deleted;
                            // otherwise the only effect is the cleared fix status.
                            if (deleted) {
                                // 等待 500ms
                                delay(500)
                                // 在主线程执行重启操作
                                withContext(Dispatchers.Main) {
                                    AppUtils.relaunchApp(true)
                                }
                            }
                        }
                    }
                    // Runs for types 14 and 17 on the calling thread, without waiting for the
                    // certificate deletion started above.
                    ConnectorService.getConnector(0).setFixStatus(false)
                }
            }
            //通知更新二维码状态
            EventBus.getDefault().post(UpdateQREvent(0,1))
        }
    }

    override fun printValues(): String {
        var text = ""
        text += "控制类型: ${ctrlTypeText(params.ctrlType)}\n"
        return "设备维护指令请求 ===\n"+text
    }

    /**
     * Any code outside 11 to 17 is shown as unknown together with its number.
     */
    fun ctrlTypeText(code: Int): String = when (code) {
        11 -> "重启"
        12 -> "检修（可提供服务）"
        13 -> "冻结（停止服务）"
        14 -> "投运（正常服务）"
        15 -> "停运（停止服务）"
        16 -> "退运（停止服务）"
        17 -> "恢复出厂设置"
        else -> "未知($code)"
    }
}
