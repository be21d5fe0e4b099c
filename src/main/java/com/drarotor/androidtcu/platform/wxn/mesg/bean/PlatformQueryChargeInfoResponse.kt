/*
 * Holds the charger's reply to a platform query and lays it out as bytes. The layout is one
 * gun-port byte, two command-address bytes and two length bytes, followed by the parameter bytes.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils

/**
 * 平台查询充电桩信息回复
 * */

class PlatformQueryChargeInfoResponse(var gunPort: Byte = 0x00,
                                      var commandAddress: ByteArray = ByteArray(2),
                                      var commandLength: ByteArray = ByteArray(2)
) {

    var commandParam = ByteArray(0)

    /**
     * Call this before buildResponse so that commandLength matches commandParam; the length is
     * param.size written into two bytes by intToByteArray.
     */
    fun setCommandParams(param:ByteArray){
        this.commandParam = param
        this.commandLength = DataFormatUtils.intToByteArray(param.size.toLong(),2)
    }

    fun buildResponse(): ByteArray {
        val temp = ByteArray(5)
        temp[0] = gunPort
        System.arraycopy(commandAddress, 0, temp, 1, 2)
        System.arraycopy(commandLength, 0, temp, 3, 2)
        // For example, a 16-byte parameter gives 5 + 16 = 21 bytes; an empty parameter gives just
        // the 5-byte header.
        return temp+commandParam
    }

    fun printValues():String{
        return buildString {
            appendLine("203 充电桩回复查询充电桩信息 ===")
            appendLine("充电枪口: ${if(gunPort==0x00.toByte()) "所有" else gunPort}")
            appendLine("命令地址: 0x${DataFormatUtils.byteToHex(commandAddress[0])}" +
                    "${DataFormatUtils.byteToHex(commandAddress[1])}")
            appendLine("命令参数长度: ${DataFormatUtils.byteArrayToIntLE(commandLength)}")
        }
    }

}
