/*
 * Parses a work-parameter frame into ID/value pairs, applies each pair as it is read, then sends a
 * config reply. processorResponseData walks the body after four reserved bytes, getParamLength
 * gives each field's fixed width, and bytesToShort reads the little-endian IDs and numbers. Each
 * pair goes into paramList, which printValues dumps, and to saveParam. saveParam stores the two
 * intervals in MmkvUtils, writes QR codes to the database on a coroutine, and only logs the other
 * fields.
 */
package com.drarotor.androidtcu.platform.xju.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.bean.db.QRCode
import com.drarotor.androidtcu.bean.event.UpdateQREvent
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import com.drarotor.androidtcu.platform.xju.mesg.XjuFrameProcessor
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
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

//501
class SetWorkParamRequest(
    @MagicField(order = 1, size = 4)
    var reserved: ByteArray = byteArrayOf()
) : BaseMagic() {

    private val logger = LoggerFactory.getLogger(PlatformTypeTag.TAG)

    /**
     * Filled in frame order by processorResponseData and read by printValues.
     */
    var paramList = mutableListOf<ParamItem>()


    /**
     * Stops at the first unknown ID or the first value that overruns the body, but still sends the
     * reply after either stop. An exception skips the reply, for example an ID cut short by a
     * single trailing byte.
     */
    override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        super.processorResponseData(messageBody, frame)

        try {
            var index = 0
            val data = frame.messageBody

            // 前4字节保留区，跳过
            index = 4

            while (index < data.size) {

                val paramId = data.bytesToShort(index).also { index += 2 }
                val paramLength = getParamLength(paramId)

                // Without a known width, the start of the next ID cannot be found, so parsing ends
                // here.
                if (paramLength <= 0) {
                    logger.error("未知参数ID=$paramId")
                    break
                }
                // 防止越界
                if (index + paramLength > data.size) {
                    logger.error("参数长度越界 paramId=$paramId")
                    break
                }
                val value = data.copyOfRange(index, index + paramLength)
                index += paramLength

                val param = ParamItem(paramId, value)
                paramList.add(param)

                logger.info("501参数 paramId=$paramId value=${value.toHexString()}")

                saveParam(param)
            }
            // Runs after a normal loop exit or either break. The argument 0 is passed the same way
            // whatever was parsed.
            XjuFrameProcessor.sendTask(
                NetworkTask.BusinessCommand(
                    frameType = BusinessType.CHARGING_PILE_CONFIG_RESPONSE,
                    byteArray = XjuFrameProcessor.messageBodyBuilder.chargingPileConfigResponse(0)
                )
            )

        } catch (e: Exception) {
            logger.error("501解析异常=${e.message}")
        }
    }
    /**
     * IDs 1 and 2 persist a 16-bit value. ID 6 stores a QR code. IDs 5, 7 and 8 are only logged,
     * and every other ID falls to the default log.
     */
    fun saveParam(param: ParamItem) {

        when (param.paramId) {

            //104 上报间隔
            2 -> {
                val data = param.value.bytesToShort(0)
                MmkvUtils.setOffset(data)
                logger.info("104上报间隔=${data} 秒")
            }

            //106 上报间隔
            1 -> {
                val data = param.value.bytesToShort(0)
                MmkvUtils.setOffset1(data)
                logger.info("106上报间隔=${data} 分钟")


            }

            //服务器端口号
            8 -> {
                val data = param.value.bytesToShort(0)
                logger.info("服务器端口=${data}")


            }

            //服务器地址
            7 -> {
                // Decodes with the platform default charset and trims NUL padding from both ends
                // of the fixed-width field.
                val data =
                    String(param.value).trim('\u0000')

                logger.info("服务器地址=${data}")


            }

            //二维码
            6 -> {
                if (param.value.size < 130) {
                    logger.error("二维码参数长度不足")
                    return
                }

                // 枪号 2 字节
                val gunId = param.value.bytesToShort(0)

                // 二维码128字节
                val qrBytes = param.value.copyOfRange(2, 130)
                // After NUL trimming, whitespace is trimmed too. A blank code stores nothing but
                // is still logged below.
                val qrCode = String(qrBytes).trim('\u0000').trim()
                if (qrCode.length > 0) {
                    // The insert runs on IO. The Main coroutine sets the ID rule and posts
                    // UpdateQREvent only after the insert finishes, while the log line below does
                    // not wait for it.
                    CoroutineScope(Dispatchers.Main).launch {
                        withContext(Dispatchers.IO) {
                            // The gun number is stored minus one, so gun 1 is saved as 0.
                            DbManager.db.qrCodeDao().installBatchQRCode(
                                QRCode(gunId - 1  , qrCode)
                            )

                        }
                        MmkvUtils.setIDRule(7)
                        EventBus.getDefault()
                            .post(
                                UpdateQREvent()
                            )

                    }


                }
                logger.info("二维码下发 枪号=${gunId} 二维码=${qrCode}")
            }

            //充电桩编码
            5 -> {
                val code = String(param.value).trim('\u0000')
                logger.info("充电桩编码=${code}")
            }

            else -> {
                logger.info("未处理参数=${param.paramId}")
            }
        }
    }
    /**
     * Reads two bytes at the offset as little-endian and masks them to 0..65535. For example, 0x3C
     * 0x00 gives 60, and 0xFF 0xFF gives 65535 rather than -1. wrap throws if fewer than two bytes
     * remain.
     */
    fun ByteArray.bytesToShort(offset:Int): Int {
            val buffer = ByteBuffer.wrap(this,offset,2)
                .order(ByteOrder.LITTLE_ENDIAN)
            // 转为无符号整数
        return buffer.short.toInt() and 0xFFFF
    }
    override fun printValues(): String {

        val sb = StringBuilder()
        sb.append("501设置工作参数===\n")

        for (item in paramList) {
            sb.append("参数ID=${item.paramId} value=${item.value.toHexString()}\n")
        }

        return sb.toString()
    }

    /**
     * Gives the fixed byte width for each known ID, for example 4 for ID 20 and 64 for ID 7. It
     * returns -1 for an unknown ID.
     */
    fun getParamLength(paramId: Int): Int {

        return when (paramId) {

            1,     // 106上报间隔
            2,     // 104上报间隔
            3,
            4,
            11,
            12,
            13,
            14,
            15,
            16,
            17,
            18,
            19,
            23,
            24,
            25,
            26,
            27,
            28,
            29,
            30,
            31,
            33,
            34,
            35-> 2

            20,
            21,
            22,
            32-> 4


            5 -> 32      //充电桩编码
            6 -> 130     //二维码
            7 -> 64      //服务器地址
            8 -> 2       //服务器端口
            9,10->1

            else -> -1
        }
    }


}
