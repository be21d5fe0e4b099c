/*
 * Handles a time-setting message from the platform. Once the fields are filled,
 * processorResponseData rebuilds the date-time and passes it as a formatted string to setDateTime.
 * It then queues a TIME_SETTING_REQUEST business command built from messageBody.timeSetting(). The
 * superclass handling runs first, and the reply is queued only after setDateTime returns.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

import com.github.misterchangray.core.annotation.MagicField
import com.drarotor.androidtcu.platform.constants.BusinessType
import com.drarotor.androidtcu.platform.xinlv.mesg.XInLvFrameProcessor
import com.drarotor.androidtcu.platform.xinlv.task.XinlvNetworkTask
import com.drarotor.androidtcu.platform.ykc.common.BaseMagic
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFrame
import com.drarotor.androidtcu.platform.ykc.common.MessageBody
import com.drarotor.androidtcu.utils.setDateTime
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class XinLvTimeSettingRequest (
     @field:MagicField(order=1, size=2)
     var userId: ByteArray =byteArrayOf(),
     @field:MagicField(order=2, size=2)
     var commandSeq: ByteArray = byteArrayOf(),
     @field:MagicField(order=3, size=2)
     var year: ByteArray = byteArrayOf(),
     @field:MagicField(order=4, size=1)
     var month: Byte =0,
     @field:MagicField(order=5, size=1)
     var day: Byte = 0,
     @field:MagicField(order=6, size=1)
     var hour: Byte = 0,
     @field:MagicField(order=7, size=1)
     var minute: Byte = 0,
     @field:MagicField(order=8, size=1)
     var second: Byte = 0,
     @field:MagicField(order=9, size=1)
     var reserved: Byte = 0xFF.toByte()
): BaseMagic() {

     override fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {

          super.processorResponseData(messageBody, frame)
          // Calendar.getInstance starts from the current time and is lenient by default, so
          // out-of-range fields roll over; month 0 becomes -1 and resolves to December of the
          // previous year. Milliseconds keep their current value but are absent from the formatted
          // output.
          val calendar = Calendar.getInstance().apply {
               set(Calendar.YEAR, DataFormatUtils.byteArrayToIntLE(year))
               set(Calendar.MONTH, month.toInt() - 1) // Calendar中月份从0开始
               set(Calendar.DAY_OF_MONTH, day.toInt())
               set(Calendar.HOUR_OF_DAY, hour.toInt())
               set(Calendar.MINUTE, minute.toInt())
               set(Calendar.SECOND, second.toInt())
          }
          // The pattern gives two-digit month, day, hour and minute, then a four-digit year, a dot
          // and two-digit seconds, which is twelve characters before the dot and two after.
          val dateTimeFormatter = SimpleDateFormat("MMddHHmmyyyy.ss", Locale.getDefault())
          val formattedTime = dateTimeFormatter.format(calendar.time)
          setDateTime(formattedTime)
          XInLvFrameProcessor.sendTask(
               XinlvNetworkTask.BusinessCommand(
                    BusinessType.TIME_SETTING_REQUEST,
                    messageBody.timeSetting()
               )
          )
     }

     /**
      * No fields are appended, so this always returns an empty string.
      */
     override fun printValues(): String {
          return StringBuilder().apply {

          }.toString()
     }
}
