/*
 * Models the platform's 0x68 reply to an uploaded charge record. The MagicField order and size
 * values lay out a fixed 142-byte frame: 2+2+1+16+30+4×12+15+20+8. printValues renders the decoded
 * fields for logs. processorResponseData first runs the base class handling, then uses the center
 * trade number as the serial number to find the stored charge record and mark it as uploaded.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * 中心系统应答充电记录上报 (0x68)
 */
class ChargeRecordConfirm(
    // ---- 消息头 ----
    @MagicField(order = 1, size = 2)
    var userId: ByteArray = ByteArray(2),
    @MagicField(order = 2, size = 2)
    var cmdSeq: ByteArray = ByteArray(2),
    // ---- 消息体 ----
    @MagicField(order = 3, size = 1)
    var gunType: Byte = 0x00,              // 充电类型：0x01=直流, 其他=交流
    @MagicField(order = 4, size = 16)
    var cardNo: ByteArray = ByteArray(16),
    @MagicField(order = 5, size = 30)
    var customerNo: ByteArray = ByteArray(30),
    @MagicField(order = 6, size = 12)
    var settleInfo: ByteArray = ByteArray(12),   // 结算信息
    @MagicField(order = 7, size = 12)
    var chargeFee: ByteArray = ByteArray(12),    // 电费
    @MagicField(order = 8, size = 12)
    var serviceFee: ByteArray = ByteArray(12),   // 服务费
    @MagicField(order = 9, size = 12)
    var totalFee: ByteArray = ByteArray(12),     // 总金额
    @MagicField(order = 10, size = 15)
    var centerTradeNo: ByteArray = ByteArray(15),  // 中心交易流水号 = serialNumber
    @MagicField(order = 11, size = 20)
    var bossTradeNo: ByteArray = ByteArray(20),
    @MagicField(order = 12, size = 8)
    var tradeTime: ByteArray = ByteArray(8)
) : BaseMagic() {

    /**
     * Builds a readable dump only. The two header fields print as hex, identifiers print as text,
     * and the fee fields go through byteArrayToDoubleData with 2 as its second argument.
     */
    override fun printValues(): String {
        return "中心系统应答充电记录上报 (0x68)\n" +
                "用户ID: ${DataFormatUtils.bytesToHexString(userId)}\n" +
                "指令序号: ${DataFormatUtils.bytesToHexString(cmdSeq)}\n" +
                "充电类型: ${if (gunType == 0x01.toByte()) "直流" else "交流"}\n" +
                "卡号: ${DataFormatUtils.byteToString(cardNo)}\n" +
                "客户号: ${DataFormatUtils.byteToString(customerNo)}\n" +
                "结算信息: ${DataFormatUtils.byteToString(settleInfo)}\n" +
                "电费: ${DataFormatUtils.byteArrayToDoubleData(chargeFee, 2)} 元\n" +
                "服务费: ${DataFormatUtils.byteArrayToDoubleData(serviceFee, 2)} 元\n" +
                "总金额: ${DataFormatUtils.byteArrayToDoubleData(totalFee, 2)} 元\n" +
                "中心交易流水: ${DataFormatUtils.byteToString(centerTradeNo)}\n" +
                "BOSS流水号: ${DataFormatUtils.byteToString(bossTradeNo)}\n" +
                "交易时间: ${DataFormatUtils.parseTradeTimeString(tradeTime)}\n"
    }

    /**
     * 平台确认收到充电记录，标记DB记录为已上传成功。
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // The base handling runs first and synchronously. The database work below runs later on an
        // IO coroutine, so this method returns before the record is updated.
        super.processorResponseData(messageBody, frame)
        // The serial number is read from the field before launching, so the coroutine uses this
        // value even if centerTradeNo is reassigned afterwards.
        val serialNumber = DataFormatUtils.byteToString(centerTradeNo)
        CoroutineScope(Dispatchers.IO).launch {
            val dao = DbManager.db.chargeRecordInfoDao()
            val record = dao.queryRecordBySerialNumber(serialNumber)
            // A reply whose serial number matches no stored record changes nothing and is only
            // logged.
            if (record != null) {
                // The fetched record is changed in memory and then written back whole through the
                // DAO update.
                record.uploadSuccess = true
                dao.updateChargeRecordInfo(record)
                LoggerFactory.getLogger(PlatformTypeTag.TAG)
                    .info("新绿平台===交易记录确认=上传交易记录成功=$serialNumber")
            } else {
                LoggerFactory.getLogger(PlatformTypeTag.TAG)
                    .info("新绿平台===交易记录确认=未找到交易记录=$serialNumber")
            }
        }
    }
}
