/*
 * Answers a platform request for one charger setting, chosen by a two-byte command address and an
 * optional gun port. processorResponseData reads the address and fetches the matching value. It
 * takes that value from the Room-style DAOs, from MmkvUtils settings, from ConnectorService or
 * from Sm4Utils. It packs the value into a fixed-width byte field and passes it to
 * queryChargeInfoResponse. That method wraps the field in a PlatformQueryChargeInfoResponse, has
 * the message builder encode it, and queues the result on WxnFrameProcessor.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameProcessor
import com.drarotor.androidtcu.platform.wxn.mesg.WxnMessageBodyBuilder
import com.drarotor.androidtcu.platform.wxn.task.WxnNetworkTask
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.utils.MmkvUtils
import kotlinx.coroutines.runBlocking
import org.slf4j.LoggerFactory
import unnamed.Sm4Utils

/**
 * 平台查询充电桩信息
 * */

class PlatformQueryChargeInfo(@MagicField(order = 1, size = 1) var gunPort: Byte = 0x00,
                              @MagicField(order = 2, size = 2) var commandAddress: ByteArray = ByteArray(2)
) : BaseMagic() {
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)
        // The address is read from commandAddress by byteArrayToIntLE before it selects a branch
        // below.
        val commandAddr = DataFormatUtils.byteArrayToIntLE(commandAddress);
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info(printValuesBefore())
        // An address that no branch matches leaves this empty, so a reply is still sent with a
        // parameter length of zero.
        var commandParam = ByteArray(0)
        when (commandAddr) {
            0x0001 ->{
                var passWord = ""
                // runBlocking holds the calling thread until the DAO query returns, so passWord is
                // set before encoding; if the user is missing, the field is encoded from an empty
                // string.
                runBlocking {
                    val result = DbManager.getDb().userInfoDao().queryUserByName("charge")
                    if(result!=null){
                        passWord = result.password ?: ""
                    }
                }
                commandParam = DataFormatUtils.string2Bytes(passWord,8)
            }
            0x0002 ->{
                var qrcodeStr = ""
                // Gun port 0 (all) and port 1 both map to index 0, and port 2 maps to index 1;
                // that index is compared with each stored QR code's id.
                val gunIndex =  if(gunPort!=0x00.toByte()) gunPort-1 else 0x00
                runBlocking {
                    val qrcodeList = DbManager.getDb().qrCodeDao().getAllQRCode()
                    val qrCodeItem = qrcodeList.find { it != null && it.id == gunIndex }
                    if(qrCodeItem!=null){
                        qrcodeStr = qrCodeItem.qrcode ?: ""
                    }
                }
                commandParam = DataFormatUtils.string2Bytes(qrcodeStr,64)
            }
            0x0003 ->{
                val address = MmkvUtils.getCCAddress()
                val port = MmkvUtils.getCCPort()
                // The result is host and port joined as address:port, passed to string2Bytes with
                // a field length of 32.
                val url = address + ":" +port
                commandParam = DataFormatUtils.string2Bytes(url,32)
            }
            0x0004 ->{
                val port = if(gunPort==0x00.toByte()) 0x00 else gunPort-1
                // 100 is sent when no connector row exists for the index.
                var soc = 100L
                runBlocking {
                    val result = DbManager.getDb().connectorDao().queryConnectorByIdx(port)
                    if(result!=null){
                        soc = result.stopSOC.toLong()
                    }
                }
                commandParam = DataFormatUtils.intToByteArray(soc,2)
            }
            0x0005 ->{
                val port = if(gunPort==0x00.toByte()) 0x00 else gunPort-1
                val status = ConnectorService.getConnectorStatusData(port)
                // Sent as 0x01 when the connector is locked and 0x02 otherwise, in two bytes.
                var statusValue = 0x02
                if(status.connectorLock){
                    statusValue = 0x01
                }
                commandParam = DataFormatUtils.intToByteArray(statusValue.toLong(),2)
            }

            0x0006 ->{
                val encrypt = Sm4Utils.encrypt
                // The same two-value rule applies here: 0x01 when encryption is on, 0x02 when it
                // is off.
                val state = if(encrypt) 0x01L else 0x02L
                commandParam = DataFormatUtils.intToByteArray(state,2)
            }
            0x0007 ->{
                // Key text goes into a 16-byte field, as the IV text does in the next branch.
                commandParam = DataFormatUtils.string2Bytes(Sm4Utils.apiKey,16)
            }
            0x0008 ->{
                commandParam = DataFormatUtils.string2Bytes(Sm4Utils.ivKey,16)
            }
        }
        queryChargeInfoResponse(commandParam,messageBody)
    }

    fun queryChargeInfoResponse(commandParam: ByteArray,messageBody: MessageBody){
        val response = PlatformQueryChargeInfoResponse(gunPort, commandAddress, )
        response.setCommandParams(commandParam)
        LoggerFactory.getLogger(PlatformTypeTag.TAG).info(response.printValues())
        val business = BusinessType.PLATFORM_QUERY_CHARGE_INFO_RESPONSE
        var command = ByteArray(0)
        // If messageBody is not a WxnMessageBodyBuilder, or its builder returns null, an empty
        // command is still queued.
        if(messageBody is WxnMessageBodyBuilder){
            command = messageBody.queryChargeInfoResponse(response) ?: ByteArray(0)
        }
        WxnFrameProcessor.sendTask(WxnNetworkTask.BusinessCommand(business,command))
    }


    /**
     * Text for the log line of the incoming request; a gunPort of 0 is printed as all ports.
     */
    fun printValuesBefore():String{
        return buildString {
            appendLine("204 平台查询充电桩信息 ===")
            appendLine("充电枪口: ${if(gunPort==0x00.toByte()) "所有" else gunPort}")
            appendLine("命令地址: 0x${DataFormatUtils.byteToHex(commandAddress[0])}" +
                    "${DataFormatUtils.byteToHex(commandAddress[1])}")
        }
    }
}
