/*
 * Models the platform's 0xA2 reply confirming a pile-initiated parallel-charging start; the
 * MagicField order and size values fix each field's position and byte length in the message body.
 * processorResponseData flags the gun's start as complete in the shared ChargeDataManager gun
 * list. It decodes the balance, card and transaction bytes and posts events on the default
 * EventBus. printValues renders the same fields as text for logging.
 */
package com.drarotor.androidtcu.platform.ykc.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.event.ChargeUserInfo
import com.drarotor.androidtcu.bean.event.WrongKeyEvent
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.ui.activity.manager.ChargeDataManager
import org.greenrobot.eventbus.EventBus

/**
 * 0xA2 运营平台确认并充启动充电报文体
 * 用于运营平台确认充电桩的主动申请并充请求
 */
class ProactiveChargingBCStartResponse(
  // 交易流水号 BCD[16]
  @field:MagicField(order = 1, size = 16)
  var transactionId: ByteArray = ByteArray(0),
  // 充电桩编号 BCD[7]
  @field:MagicField(order = 2, size = 7)
  var pileId: ByteArray = ByteArray(0),
  // 充电枪编号（充电枪口数）BIN[1]
  @field:MagicField(order = 3, size = 1)
  var gunNumber: Byte = 0,
  // 逻辑卡号 BCD[8]
  @field:MagicField(order = 4, size = 8)
  var cardNumber: ByteArray = ByteArray(0),
  // 账户余额 BIN[4]
  @field:MagicField(order = 5, size = 4)
  var accountBalance: ByteArray = ByteArray(0),
  // 鉴权结果 BIN[1] 0:失败，1:成功
  @field:MagicField(order = 6, size = 1)
  var authResult: Byte = 0,
  // 失败原因(仅当鉴权结果为失败时) BIN[1]
  @field:MagicField(order = 7, size = 1)
  var failReason: Byte = 0,
  // 并充序号 BIN[6]
  @field:MagicField(order = 8, size = 6)
  var parallelSeq: ByteArray = ByteArray(0)
) : BaseMagic() {
  override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
    super.processorResponseData(messageBody, frame)
    // gunNumber is 1-based, so gun 1 maps to list index 0. A gunNumber of 0 gives index -1.
    val gunIndex = gunNumber - 1
    // Out-of-range indices, such as -1 or any index past the list end, skip the flag silently
    // without throwing.
    if (gunIndex in ChargeDataManager.gunInfoList.indices) {
      ChargeDataManager.gunInfoList[gunIndex].vinStartComplete = true
    }
    // The balance is decoded before the branch because both the success and failure events carry
    // it.
    val balance: String = DataFormatUtils.getAmountOffset(
      DataFormatUtils.byteArrayToDoubleData(
        accountBalance,
        2
      )
    )

    val code: String = DataFormatUtils.bytesToHexString(cardNumber)
    val number: Int = gunNumber.toInt()
    val operateSerial: String = DataFormatUtils.bytesToHexString(transactionId)
    DataFormatUtils.bcdToString(parallelSeq)
    // Only exactly 1 counts as success, and any other byte takes the failure path. printValues
    // differs here: it prints a failure reason only when the byte is 0.
    if (authResult.toInt() == 1) {
      EventBus.getDefault().post(
        ChargeUserInfo(
          number,
          code,
          balance,
          operateSerial
        )
      )
    }else{
      // WrongKeyEvent is posted before the failure ChargeUserInfo, so subscribers receive the
      // reason code first.
      EventBus.getDefault().post(
        WrongKeyEvent(
          getFailureReason(failReason)
        )
      )
      // On failure the event carries gun number 999 and an empty card code in place of the real
      // gun and card.
      EventBus.getDefault().post(
        ChargeUserInfo(
          999, "", balance
        )
      )
    }
  }

  override fun printValues(): String {
    val sb = StringBuilder()
    sb.append("运营平台确认并充启动充电(A2) ===\n")
    sb.append("交易流水号: ${DataFormatUtils.bcdToString(transactionId)}\n")
    sb.append("桩编号: ${DataFormatUtils.bcdToString(pileId)}\n")
    sb.append("枪号: $gunNumber\n")
    sb.append("逻辑卡号: ${DataFormatUtils.byteArrayToLong(cardNumber)}\n")
    sb.append("账户余额: ${DataFormatUtils.byteArrayToDoubleData(accountBalance, 2)}\n")
    sb.append("鉴权结果: ${if (authResult == 0x01.toByte()) "成功" else "失败"}\n")
    if (authResult == 0x00.toByte()) {
      sb.append("失败原因: ${getFailureReasonDescription(failReason)}\n")
    }
    sb.append("并充序号: ${DataFormatUtils.bcdToString(parallelSeq)}\n")
    return sb.toString()
  }

  /**
   * 获取失败原因代码
   * @param reason 失败原因代码 BIN[1]
   * @return 失败原因代码
   */
  fun getFailureReason(reason: Byte): Int {
    // Only reasons 1, 3 and 7 are mapped to event codes; for example, 0x03 gives 2. Every other
    // reason, including 0x02, gives -1.
    return when (reason) {
      0x01.toByte() -> 5          // 账户不存在
      0x03.toByte() -> 2          // 账户余额不足
      0x07.toByte() -> 8          // 密码错误
      else -> -1
    }
  }

  /**
   * 获取失败原因描述
   * @param reason 失败原因代码 BIN[1]
   * @return 失败原因描述
   */
  fun getFailureReasonDescription(reason: Byte): String {
    // Covers codes 0x01 through 0x0B; any other byte yields the unknown-reason text.
    return when (reason) {
      0x01.toByte() -> "账户不存在"
      0x02.toByte() -> "账户冻结"
      0x03.toByte() -> "账户余额不足"
      0x04.toByte() -> "该卡存在未结账记录"
      0x05.toByte() -> "桩停用"
      0x06.toByte() -> "该账户不能在此桩上充电"
      0x07.toByte() -> "密码错误"
      0x08.toByte() -> "电站电容不足"
      0x09.toByte() -> "系统中VIN码不存在"
      0x0A.toByte() -> "该桩存在未结账记录"
      0x0B.toByte() -> "该桩不支持刷卡"
      else -> "未知失败原因"
    }
  }
}
