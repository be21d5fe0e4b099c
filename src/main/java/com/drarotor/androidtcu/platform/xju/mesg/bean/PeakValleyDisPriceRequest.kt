/*
 * Parses a price setting body made of a 2-byte little-endian group count followed by 16-byte
 * groups. Each group covers consecutive half-hour segments of a 48-segment day.
 * processorResponseData checks the count, length, ranges and overlaps and collects groups in
 * groupList. savePriceConfig then stores them as PriceInfo JSON through MmkvUtils and posts
 * UpdatePriceEvent. Outcomes are answered through send1310 with code 0 for success, 1 for an
 * empty, short or unparsable body, 2 for a segment error and 3 for a bad group count.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.event.UpdatePriceEvent
import com.drarotor.androidtcu.platform.common.utils.GsonConvertUtils
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameProcessor
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import com.drarotor.androidtcu.utils.MmkvUtils

import java.nio.ByteBuffer
import java.nio.ByteOrder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.slf4j.LoggerFactory

/**
 * 谷电详情设置 (1309)
 */
class PeakValleyDisPriceRequest : BaseMagic() {

    private val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    /**
     * Instance state filled during parsing; groups added before a later group fails stay in the
     * list but are not saved.
     */
    private val groupList = mutableListOf<XjuPriceGroup>()

    override fun printValues(): String {
        val sb = StringBuilder()
        sb.append("1309峰平谷计费策略===\n")

        return sb.toString()
    }

    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        // Any exception thrown while reading, such as a read past the end of the body, is caught
        // below and answered with code 1.
        try {
            val data = frame.messageBody

            // body为空
            if (data.isEmpty()) {
                logger.error("1309 body为空")
                send1310(1)
                return
            }

            // 解析分组数
            val groupCount = readShort(data, 0)

            logger.info("1309 分组数=$groupCount")

            // 分组数错误（0x01~0x30之外返回3）
            if (groupCount !in 1..48) {

                logger.error("1309 分组数错误=$groupCount")

                send1310(3)
                return
            }

            // body长度错误
            val expectedLength = 2 + groupCount * 16

            // Each group takes 16 bytes after the 2-byte count, so 3 groups need 50 bytes; longer
            // bodies are accepted and the extra bytes ignored.
            if (data.size < expectedLength) {

                logger.error(
                    "1309 长度错误 body=${data.size} expected=$expectedLength"
                )

                send1310(1)
                return
            }

            // 分段占用检查（共48段）
            val occupied = BooleanArray(48)

            var offset = 2

            // repeat is inline, so a return inside it leaves processorResponseData entirely and
            // the remaining groups are not read.
            repeat(groupCount) {

                // Group layout: start segment (2), segment count (2), then power, service and
                // delay prices (4 each), all read before validation.
                val startIndex = readShort(data, offset)
                offset += 2

                val segCount = readShort(data, offset)
                offset += 2

                val powerPrice = readPrice(data, offset)
                offset += 4

                val servicePrice = readPrice(data, offset)
                offset += 4

                val delayPrice = readPrice(data, offset)
                offset += 4

                // 起始分段错误
                if (startIndex !in 0 until 48) {

                    logger.error("1309 起始分段错误=$startIndex")

                    send1310(2)
                    return
                }

                // 连续分段错误
                if (segCount <= 0 || startIndex + segCount > 48) {

                    // A run must stay inside the day: start 40 with count 10 reaches 50, which
                    // exceeds 48 and is rejected.
                    logger.error(
                        "1309 连续分段错误 start=$startIndex count=$segCount"
                    )

                    send1310(2)
                    return
                }

                for (i in startIndex until startIndex + segCount) {

                    // Overlaps are rejected: after a group 0..3, a group starting at 2 hits
                    // segment 2 again. Segments covered by no group are allowed.
                    if (occupied[i]) {

                        logger.error("1309 分段重复=$i")

                        send1310(2)
                        return
                    }

                    occupied[i] = true
                }

                groupList.add(
                    XjuPriceGroup(
                        startIndex,
                        segCount,
                        powerPrice,
                        servicePrice,
                        delayPrice
                    )
                )

                logger.info(
                    "1309 分组 start=$startIndex count=$segCount " +
                            "电费=$powerPrice 服务费=$servicePrice 延迟费=$delayPrice"
                )
            }
            // The save runs asynchronously, so reply 0 can be sent before storage finishes.
            savePriceConfig(groupList);
            // 成功
            send1310(0)

        } catch (e: Exception) {

            logger.error("1309解析异常=${e.message}")

            send1310(1)
        }
    }

    fun savePriceConfig(list: MutableList<XjuPriceGroup>) {
        // Conversion and the MMKV write run on IO; the event is posted back on Main only after the
        // write completes.
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                val priceList = convertToPriceInfo(list);
                logger.info("开始更新1311费率")
                MmkvUtils.saveDischargePrice(GsonConvertUtils.beanToJson(priceList))
            }
            //通知视图显示费率
            EventBus.getDefault().post(UpdatePriceEvent())
        }
    }

    /**
     * 将分组列表转换为List<PriceInfo>
     */
    fun convertToPriceInfo(groupList: List<XjuPriceGroup>): List<PriceInfo> {

        val result = mutableListOf<PriceInfo>()

        // Each group becomes one PriceInfo whose perId is its position in the list; delayPrice is
        // not carried over.
        groupList.forEachIndexed { index, g ->

            val startTime = indexToTime(g.startIndex)

            val endIndex = g.startIndex + g.count

            // The end index is exclusive, so start 46 with count 2 ends at 48, which formats as
            // "24:00".
            val endTime = indexToTime(endIndex)

            val electricPrice = g.powerPrice

            val serviceFee = g.servicePrice

            val period = index

            result.add(

                PriceInfo(

                    startTime = startTime,

                    endTime = endTime,

                    curPrice = electricPrice,

                    servicePrice = serviceFee,

                    perId = period
                )
            )
        }

        return result
    }

    /**
     * 分段 index -> HH:mm
     * index从0开始
     */
    fun indexToTime(index: Int): String {
        // For example, index 3 gives 90 minutes and "01:30".
        val totalMinutes = index * 30  // 每段30分钟
        val hour = totalMinutes / 60
        val minute = totalMinutes % 60

        return hour.toString().padStart(2, '0') + ":" + minute.toString().padStart(2, '0')
    }

    /**
     * 2字节 short
     * 小端序
     */
    fun readShort(data: ByteArray, offset: Int): Int {
        // Reads two bytes in little-endian order and masks the result to 0..65535, so bytes 01 00
        // give 1. A read past the array end throws, which the caller maps to code 1.
        return ByteBuffer.wrap(data, offset, 2)
            .order(ByteOrder.LITTLE_ENDIAN)
            .short
            .toInt() and 0xFFFF
    }

    /**
     * 4字节价格
     */
    fun readPrice(data: ByteArray, offset: Int): Double {
        // The 4 bytes and the argument 2 are passed to DataFormatUtils.byteArrayToDoubleData; the
        // length check above keeps the range inside the body.
        val bytes = data.copyOfRange(offset, offset + 4)
        return DataFormatUtils.byteArrayToDoubleData(bytes, 2)
    }

    /**
     * 发送1312
     */
    fun send1310(result: Int) {
        // The reply goes out under DIS_BILLING_MODEL_REQUEST, with its body built by
        // disBilllingModelSetting from the result code.
        logger.info("发送1312 result=$result")

        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                BusinessType.DIS_BILLING_MODEL_REQUEST,
                XjuFrameProcessor.messageBodyBuilder.disBilllingModelSetting(result)
            )
        )
    }
}
