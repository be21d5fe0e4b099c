/*
 * Handles a remote reboot command: after the base processing of the received frame, it answers the
 * platform with a result code and may relaunch the app. A control byte of 0x01 replies 1 and
 * relaunches at once; any other value replies 1 and relaunches only when every gun is idle,
 * otherwise it replies 0 and keeps running.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.blankj.utilcode.util.AppUtils
import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.mesg.YkcFrameSengUtils
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

class RemoteRebootRequest(
    @MagicField(order = 1, size = 7)
    var pileId: ByteArray = ByteArray(0),
    @MagicField(order = 2, size = 1)
    var control: Byte = 0,
) : BaseMagic() {

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        if (control == 0x01.toByte()) {
            // The reply is sent before relaunchApp(true), which kills the process, so sending it
            // afterwards would never happen.
            YkcFrameSengUtils.remoteRebootResponse(1);
            AppUtils.relaunchApp(true);
        } else {
            // Deferred reboot: only restart when every gun is idle
            if (ChargeDataManager.getGunInfoList().all { it.status == StatusData.ChargeStatusType.IDLE }) {
                YkcFrameSengUtils.remoteRebootResponse(1);
                AppUtils.relaunchApp(true)
            } else {
                YkcFrameSengUtils.remoteRebootResponse(0);
            }
        }
    }

    override fun printValues(): String {
        return "远程重启===\n" +
            "桩编号: ${DataFormatUtils.bcdToString(pileId)}\n" +
            "执行控制: ${if (control == 0x01.toByte()) "立即执行" else "空闲执行"}\n"
    }

}
