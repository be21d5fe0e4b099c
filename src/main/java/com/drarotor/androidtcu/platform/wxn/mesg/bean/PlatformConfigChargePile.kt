/*
 * Handles a platform command that configures the charging pile. The first five body bytes decode
 * into gun port, command address and parameter length. processorResponseData then slices out the
 * parameter bytes and dispatches on the address to reboot, change the password, store a QR code,
 * set the SOC limit, drive the gun lock, switch encryption or set auxiliary power. Each branch
 * yields 1 or 2, which is returned through chargePileConfigResponse. Addresses 1 and 6 also queue
 * a response before acting.
 */
package com.drarotor.androidtcu.platform.wxn.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.QRCode
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.ccu.Connector.LockControlType.FORCE_UNLOCK
import com.drarotor.androidtcu.ccu.Connector.LockControlType.LOCK
import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.wxn.mesg.WxnFrameProcessor
import com.drarotor.androidtcu.platform.wxn.task.WxnNetworkTask
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import com.drarotor.androidtcu.utils.MmkvUtils
import com.drarotor.androidtcu.utils.setDeviceReboot

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

import unnamed.Sm4Utils

/**
 *   @description: 平台配置充电桩信息
 */
class PlatformConfigChargePile() : BaseMagic() {
	/**
	 * Fills the header fields directly, so the object can be built from values rather than decoded
	 * from a frame.
	 */
	constructor(
		gunPort: Byte,
		commandAddress: ByteArray,
		commandLength:ByteArray
	) : this() {
		this.gunPort = gunPort
		this.commandAddress = commandAddress
		this.commandLength = commandLength
	}

	//充电枪口
	@MagicField(order = 1,size = 1)
	var gunPort: Byte = 0x0

	//命令地址
	@MagicField(order = 2,size = 2)
	var commandAddress = ByteArray(2)

	//数据长度（单位:字节）
	@MagicField(order = 3,size = 2)
	var commandLength = ByteArray(2)

	/**
	 * Not a MagicField, so it is filled by hand from the frame body after the five header bytes.
	 * It stays as it was when the body is too short.
	 */
	var commandParam = ByteArray(0)

	override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
		super.processorResponseData(messageBody, frame)

		val description = frame.messageBody

		// Header is 1 + 2 + 2 = 5 bytes. With length bytes 04 00 the length is 4, the body must
		// hold at least 9 bytes, and bytes 5 to 8 become the parameter.
		val paramLength = DataFormatUtils.byteArrayToIntLE(commandLength)
		if(description.size>=5+paramLength){
			commandParam = description.copyOfRange(5,5+paramLength)
		}

		LoggerFactory.getLogger(PlatformTypeTag.TAG).info(printValuesAfter())


		// The value of this when is the result code sent in the final response below.
		val data =  when(DataFormatUtils.byteArrayToIntLE(commandAddress)){
			//设备重启
			1-> {
				WxnFrameProcessor.sendTask( WxnNetworkTask.BusinessCommand(BusinessType.CHARGING_PILE_CONFIG_REQUEST,
					WxnFrameProcessor.messageBodyBuilder.chargePileConfigResponse(gunPort,commandAddress,1)))

				// Reboots only when the first parameter byte is 1. The reboot runs on an IO
				// coroutine 2 seconds later, after the responses have been queued.
				if(commandParam.isNotEmpty() && commandParam[0].toInt()==1){
					CoroutineScope(Dispatchers.IO).launch {
						delay(2000L)
						setDeviceReboot()
					}
				}
				1
			}
			//管理员密码
			2->{
				// runBlocking holds the calling thread until the DAO update of the "charge" user
				// finishes. The parameter bytes are stored as an ASCII string.
				runBlocking {
					DbManager.db.userInfoDao()
						.updateUserInfo("charge", DataFormatUtils.byteToAsciiString(commandParam) )
				}
				1
			}
			//充电流程二维码
			3->{
				saveQrcode()
				1
			}
			//SOC限制值
			4->{
				// Refused with 2 while the connector is charging. For the database index, ports 0
				// and 1 both map to 0 and port 2 maps to 1.
				if(!ConnectorService.getConnector(gunPort - 1).isCharging()){
					runBlocking {
						val userDao = DbManager.db.connectorDao()
						userDao.queryConnectorByIdx(if (gunPort.toInt() == 0) 0 else gunPort.toInt() - 1)
							?.let {
								// Little-endian, so parameter bytes 50 00 set stopSOC to 50.
								it.stopSOC = DataFormatUtils.byteArrayToIntLE(commandParam)
								userDao.updateConnector(it)
							}
					}
					1
				}else{
					2
				}

			}
			//充电桩枪电子锁控制
			5->{
				if(!ConnectorService.getConnector(gunPort - 1).isCharging()){
					ConnectorService.getConnector(gunPort - 1).lockControl(
						if(DataFormatUtils.byteArrayToIntLE(commandParam) == 2) LOCK
						else FORCE_UNLOCK)
					1
				}else{
					2
				}

			}
			//报文加密控制（0 不加密，1 AES：本桩只有SM4加密，应答失败，2 SM4）
			6->if(DataFormatUtils.byteArrayToIntLE(commandParam)==1) 2 else{
				Sm4Utils.encrypt =
					if(DataFormatUtils.byteArrayToIntLE(commandParam)==0) false
					else true

				WxnFrameProcessor.sendTask( WxnNetworkTask.BusinessCommand(BusinessType.CHARGING_PILE_CONFIG_REQUEST,
					WxnFrameProcessor.messageBodyBuilder.chargePileConfigResponse(gunPort,commandAddress,1)))
				setDeviceReboot()
				1
			}
			//充电桩最大功率
			7->{
				if(!ConnectorService.getConnector(gunPort - 1).isCharging()){
					runBlocking {
						val userDao = DbManager.db.connectorDao()
						val factoryDao = DbManager.db.factoryDao()
						userDao.queryConnectorByIdx(if (gunPort.toInt() == 0) 0 else gunPort.toInt() - 1)
							?.let {
								//辅助充电的最大功率
								val maxPower =factoryDao.getFactoryBody().power
								// The parameter is a percentage of the factory power. With a
								// parameter of 80 and a power of 60, this gives 80*60/100 = 48.
								it.auxPower = (DataFormatUtils.byteArrayToIntLE(commandParam)*maxPower/100).toInt()
								userDao.updateConnector(it)
							}
					}
					1
				}else{
					2
				}

			}
			else ->1
		}

		WxnFrameProcessor.sendTask( WxnNetworkTask.BusinessCommand(BusinessType.CHARGING_PILE_CONFIG_REQUEST,
			WxnFrameProcessor.messageBodyBuilder.chargePileConfigResponse(gunPort,commandAddress,data)))
	}

	/**
	 * Port 0 writes the same code for every gun in ChargeDataManager at id-1 and sets ID rule 7.
	 * Ports 1 and 2 write a single row at gunPort-1 and set rule 8. Other ports are ignored.
	 * Database writes run on IO, and the rule change and UpdateQREvent then follow on Main.
	 */
	fun saveQrcode( ){
		val qrcode = DataFormatUtils.byteToAsciiString(commandParam)
		when(gunPort){
			0.toByte() -> CoroutineScope(Dispatchers.Main).launch{
				withContext(Dispatchers.IO){
					val qrCodeDao= DbManager.db.qrCodeDao()
					for (item in ChargeDataManager.getGunInfoList()){
						qrCodeDao.installBatchQRCode(QRCode(item.id-1,qrcode))
					}
				}
				MmkvUtils.setIDRule(7)
				EventBus.getDefault().post(UpdateQREvent())
			}
			1.toByte()->CoroutineScope(Dispatchers.Main).launch {
				withContext(Dispatchers.IO){
					DbManager.db.qrCodeDao()
						.insertQRCode(
							QRCode(gunPort - 1,qrcode)
						)
				}
				MmkvUtils.setIDRule(8)
				EventBus.getDefault().post(UpdateQREvent())
			}

			2.toByte()->CoroutineScope(Dispatchers.Main).launch {
				withContext(Dispatchers.IO){
					DbManager.db.qrCodeDao()
						.insertQRCode(
							QRCode(gunPort - 1,qrcode)
						)
				}
				MmkvUtils.setIDRule(8)
				EventBus.getDefault().post(UpdateQREvent())
			}
		}
	}
	/**
	 * Returns an empty string. Logging uses printValuesAfter instead, because commandParam is only
	 * set during processing.
	 */
	override fun printValues(): String {
		val res = StringBuilder()
		return res.toString()
	}


	/**
	 * Builds the log text after decoding. The password is masked, and the SOC and power values
	 * show only the first parameter byte.
	 */
	fun printValuesAfter():String{
		val res = StringBuilder()

		res.appendLine("202 平台配置充电桩信息 ===")
		res.appendLine("充电枪口: ${if(gunPort.toInt()==0) "所有" else gunPort}")
		res.appendLine("命令参数长度: ${DataFormatUtils.byteArrayToIntLE(commandLength)}")
		res.appendLine(
			"命令参数: ${
				when(DataFormatUtils.byteArrayToIntLE(commandAddress)){
					1->"设备重启: ${
						if(commandParam.isNotEmpty() && commandParam[0].toInt()==1)"有效"
						else "无效"}"
					2->"管理员密码: ${if(commandParam.isNotEmpty()) "******" else "空"}"
					3->"二维码: ${DataFormatUtils.byteToAsciiString(commandParam)}"
					4->"SOC 限值: ${if(commandParam.isNotEmpty()) commandParam[0] else "空"}%"
					5->"电子锁控制: ${
						when (commandParam.getOrNull(0)?.toInt()) {
							1 -> "解锁"
							2 -> "锁定"
							else -> "未知"
						}
					}"
					6->"报文加密: ${
						when (commandParam.getOrNull(0)?.toInt()) {
							0 -> "不使用加密"
							1 -> "AES加密"
							2 -> "SM4加密"
							else -> "未知"
						}
					}"
					7->"充电桩最大允许输出功率: ${if(commandParam.isNotEmpty()) commandParam[0] else "空"}%"
				else -> "未知命令参数"}}"
		)
		return res.toString()
	}
}
