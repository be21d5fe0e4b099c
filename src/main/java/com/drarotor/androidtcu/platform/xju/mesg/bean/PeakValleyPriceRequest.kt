/*
 * Parses a 1309 peak-valley pricing body into price groups, checks them, stores them as rate rows
 * and answers the platform with a 1310 result code. processorResponseData reads a 2-byte group
 * count followed by 16-byte groups. It checks each group against a 48-slot map of half-hour
 * segments, then hands groupList to savePriceConfig. savePriceConfig does the database work on an
 * IO coroutine, rewrites the rows only when their content differs, and then posts
 * UpdatePriceEvent. The 1310 code is 0 after a full pass, 1 for an empty, short or unparsable
 * body, 2 for a bad or overlapping segment and 3 for a bad group count.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.PriceInfo
import com.drarotor.androidtcu.bean.event.UpdatePriceEvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameProcessor
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.platform.ykc.task.NetworkTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 1309 峰平谷计费策略
 */
class PeakValleyPriceRequest: BaseMagic() {

    @JvmField
    val logger: Logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    /**
     * Each parsed group is appended here, and this same list object is what savePriceConfig
     * receives.
     */
    @JvmField
    val groupList: MutableList<XjuPriceGroup> = mutableListOf()

    override fun processorResponseData(
        messageBody: MessageBody,
        frame: DataFrame
    ) {
        super.processorResponseData(messageBody, frame)
        try {
            val data = frame.messageBody
            if (data.isEmpty()) {
                logger.error("1309 body为空")
                send1310(1)
                return
            }

            var index = 0

            // readShort returns an unsigned 16-bit value, so the count is never negative and 0 is
            // the only low value the next check rejects.
            val groupCount = readShort(data, index)
            index += 2

            logger.info("1309 分组数=$groupCount")

            if (groupCount <= 0 || groupCount > 48) {
                logger.error("1309 分组数错误=$groupCount")
                send1310(3)
                return
            }

            // Each group is 16 bytes (2-byte start, 2-byte count and three 4-byte prices), so 3
            // groups need 2 + 48 = 50 bytes; this check keeps every read in the loop inside the
            // array.
            val expectedLength = 2 + groupCount * 16
            if (data.size < expectedLength) {
                logger.error("1309 长度错误 body=${data.size} expected=$expectedLength")
                send1310(1)
                return
            }

            // Holds one flag per half-hour segment of the day (48 × 30 minutes) and is used to
            // reject groups that overlap.
            val usedSegments = BooleanArray(48)

            // repeat is inline, so a return inside it leaves processorResponseData entirely and
            // nothing is saved once any group fails, although groups added before the failure
            // remain in groupList.
            repeat(groupCount) {

                val startSegment = readShort(data, index)
                index += 2

                val count = readShort(data, index)
                index += 2

                val powerPrice = readPrice(data, index)
                index += 4

                val servicePrice = readPrice(data, index)
                index += 4

                val parkingPrice = readPrice(data, index)
                index += 4

                // The length check above already keeps the reads in range, so validation can come
                // after all five fields are read.
                if (startSegment !in 0..47) {
                    logger.error("1309 起始分段错误=$startSegment")
                    send1310(2)
                    return
                }

                // For example, start 46 with count 3 reaches segment 49 and is rejected, while
                // start 46 with count 2 ends exactly at 48.
                if (count <= 0 || startSegment + count > 48) {
                    logger.error("1309 连续分段错误 start=$startSegment count=$count")
                    send1310(2)
                    return
                }

                // Claims each covered segment in turn; a segment already claimed by an earlier
                // group ends parsing with code 2.
                for (i in startSegment until startSegment + count) {
                    if (usedSegments[i]) {
                        logger.error("1309 分段重复=$i")
                        send1310(2)
                        return
                    }
                    usedSegments[i] = true
                }

                groupList.add(
                    XjuPriceGroup(
                        startSegment,
                        count,
                        powerPrice,
                        servicePrice,
                        parkingPrice
                    )
                )

                logger.info(
                    "1309 分组 start=$startSegment count=$count 电费=$powerPrice 服务费=$servicePrice 延迟费=$parkingPrice"
                )
            }

            // savePriceConfig only launches a coroutine, so the 0 reply goes out before the
            // database write runs, and errors from that write are not caught by this try.
            savePriceConfig(groupList)
            send1310(0)
        } catch (e: Exception) {
            // Any exception thrown while parsing, such as a failed read, is answered with code 1.
            logger.error("1309解析异常=${e.message}")
            send1310(1)
        }
    }

    /**
     * 更新策略，内容有变化时才重写数据库
     */
    fun savePriceConfig(list: List<XjuPriceGroup>) {

        // The coroutine starts on Main and switches to IO for the DAO calls. The event below is
        // therefore posted from Main after the IO block finishes, whether or not any rows changed.
        CoroutineScope(Dispatchers.Main).launch {

            withContext(Dispatchers.IO) {

                val dao = DbManager.db.priceInfoDao()
                val newList = convertToPriceInfo(list)

                val oldList = dao.getAllPriceInfo()

                // Rows are compared with id forced to 0, so only content and order count; an
                // identical schedule skips the delete and reinsert.
                if (newList.map { it.copy(id = 0) } != oldList.map { it.copy(id = 0) }) {

                    logger.info("开始更新1309费率")

                    // The old rows are cleared first, and then each new row is inserted one at a
                    // time.
                    dao.deleteAll()

                    newList.forEach {
                        dao.insertPriceInfo(it)
                    }
                }
            }

            EventBus.getDefault().post(UpdatePriceEvent())
        }

    }

    /**
     * 转换：每个分组对应一条费率
     */
    fun convertToPriceInfo(
        groupList: List<XjuPriceGroup>
    ): List<PriceInfo> {

        val result = ArrayList<PriceInfo>()

        // perId is the group's position in the list, and parkingPrice is not carried into
        // PriceInfo; for example, a group with start 16 and count 4 becomes 08:00 to 10:00.
        groupList.forEachIndexed { groupIndex, group ->

            val startTime = indexToTime(group.startIndex)
            // The end index is one past the last covered segment, so a group ending at segment 48
            // yields "24:00".
            val endTime = indexToTime(group.startIndex + group.count)

            result.add(
                PriceInfo(
                    perId = groupIndex,
                    startTime = startTime,
                    endTime = endTime,
                    curPrice = group.powerPrice,
                    servicePrice = group.servicePrice
                )
            )
        }

        return result
    }

    /**
     * Each index step is 30 minutes from midnight, so index 3 gives 90 minutes, which is "01:30".
     */
    fun indexToTime(index: Int): String {
        val minute = index * 30
        val h = minute / 60
        val m = minute % 60
        return "${h.toString().padStart(2,'0')}:${m.toString().padStart(2,'0')}"
    }

    /**
     * Reads the two bytes at offset as little-endian and masks the result to 0..65535, so bytes
     * 0x30 0x00 give 48; it throws if fewer than two bytes remain.
     */
    fun readShort(data: ByteArray, offset: Int): Int {
        return ByteBuffer.wrap(data, offset, 2)
            .order(ByteOrder.LITTLE_ENDIAN)
            .short.toInt() and 0xFFFF
    }

    /**
     * Copies the four bytes at offset and converts them with DataFormatUtils.byteArrayToDoubleData
     * using argument 2; copyOfRange throws if the range runs past the end.
     */
    fun readPrice(data: ByteArray, offset: Int): Double {
        val bytes = data.copyOfRange(offset, offset + 4)
        return DataFormatUtils.byteArrayToDoubleData(bytes, 2)
    }

    /**
     * Builds the reply body from result and queues it through XjuFrameProcessor as a
     * BILLING_MODEL_REQUEST command.
     */
    fun send1310(result: Int) {

        logger.info("发送1310 result=$result")

        XjuFrameProcessor.sendTask(
            NetworkTask.BusinessCommand(
                BusinessType.BILLING_MODEL_REQUEST,
                XjuFrameProcessor.messageBodyBuilder.billlingModelSetting(result)
            )
        )

    }

    /**
     * Prints only the header line; the parsed groups are not included.
     */
    override fun printValues(): String {
        val sb = StringBuilder()
        sb.appendLine("1309峰平谷计费策略===")

        return sb.toString()
    }
}
