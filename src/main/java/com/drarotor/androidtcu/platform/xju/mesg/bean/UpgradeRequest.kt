/*
 * Carries a server upgrade command: program type, program parameter, a 128-byte URL and a 32-byte
 * MD5, laid out by the MagicField order and sizes. When the frame is handled,
 * processorResponseData accepts the command only if every gun in ChargeDataManager is idle and the
 * parameter is 11. In that case it answers through XjuFrameSengUtils with code 0 and then hands a
 * DeviceUpgradeRequest to RemoteUpdateUtils. Every other case only answers with code 1.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.ccu.StatusData
import com.drarotor.androidtcu.platform.ailuo.bean.DeviceUpgradeRequest
import com.drarotor.androidtcu.platform.common.utils.RemoteUpdateUtils
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameSengUtils
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager

/**
 * 后台服务器下发升级到桩
 */
class UpgradeRequest(
    @MagicField(order = 1, size = 1)
    var programType: Byte = 0, //程序类型 01：充电桩程序、02：中间件、03：广告、04：更新清单

    @MagicField(order = 2, size = 1)
    var programParam: Byte = 0, //10：TCU升级、11：CCU升级、12：PCU升级

    @MagicField(order = 3, size = 128)
    var url: ByteArray = ByteArray(128), //下载URL

    @MagicField(order = 4, size = 32)
    var md5: ByteArray = ByteArray(32), //MD5

) : BaseMagic() {
    override fun printValues(): String {
        val type = "程序类型: ${programType.toInt() and 0xFF}(${getProgramTypeDesc()})\n"
        val param = "程序参数: ${programParam.toInt() and 0xFF}(${getProgramParamDesc()})\n"
        val urlStr = "下载URL: ${DataFormatUtils.byteToAsciiString(url)}\n"
        val md5Str = "MD5: ${DataFormatUtils.byteToAsciiString(md5)}\n"
        return "后台服务器下发升级指令===\n$type$param$urlStr$md5Str"
    }

    /**
     * The base class handling runs first, before the idle check and the reply.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // all() is true on an empty list, so with no guns recorded the command counts as idle.
        val list = ChargeDataManager.gunInfoList
        // 仅在所有枪空闲时允许升级，目前只支持 CCU 升级
        val empty = list.all { it.status== StatusData.ChargeStatusType.IDLE }
        if (empty){
            val url1 = DataFormatUtils.byteToAsciiString(url)
            when(programParam.toInt()){
                11->{
                    // The acceptance reply (0) is sent before doUpdate starts.
                    XjuFrameSengUtils.upgradeResponse(0, md5)
                    // Only url and md5 come from the frame; fileSize is 0 and targetID is empty,
                    // and the MD5 bytes are passed on as ASCII text.
                    val request = DeviceUpgradeRequest(
                        deviceModule = 1,
                        url = url1,
                        fileSize = 0L,
                        targetID = ArrayList(),
                        md5 = DataFormatUtils.byteToAsciiString(md5)
                    )
                    RemoteUpdateUtils.doUpdate(request)
                }

                else->{
                    // Parameters 10 and 12, like any other value, are refused with code 1 even
                    // when all guns are idle.
                    XjuFrameSengUtils.upgradeResponse(1, md5)
                }
            }
        }else{
            // Refused with the same code 1 when any gun is not idle.
            XjuFrameSengUtils.upgradeResponse(1, md5)
        }
    }

    /**
     * 获取程序类型描述
     */
    fun getProgramTypeDesc(): String {
        return when (programType.toInt() and 0xFF) {
            1 -> "桩程序"
            2 -> "中间件"
            3 -> "广告"
            4 -> "更新清单"
            else -> "未知"
        }
    }

    /**
     * 获取程序参数描述
     */
    fun getProgramParamDesc(): String {
        return when (programParam.toInt() and 0xFF) {
            10 -> "TCU升级"
            11 -> "CCU升级"
            12 -> "PCU升级"
            else -> "未知"
        }
    }
}
