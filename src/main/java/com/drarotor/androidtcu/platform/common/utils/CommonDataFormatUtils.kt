/*
 * Holds stateless helpers that turn times, status values and numbers into the strings, numbers and
 * byte fields other code sends or stores. Time helpers read or write digit strings and epoch
 * values in the device's default time zone. The ChargeStatusType helpers each map one charge state
 * to a different numeric or boolean code. The byte helpers write values low byte first.
 */
package com.drarotor.androidtcu.platform.common.utils

import com.drarotor.androidtcu.ccu.StatusData.ChargeStatusType
import java.math.BigDecimal
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

object CommonDataFormatUtils {

    /**
     * 将长整型时间戳转换为指定格式的日期字符串
     *
     * @param timeInMillis 时间戳
     * @param format 目标日期格式（默认是 "yyyy-MM-dd HH:mm:ss"）
     * @return 格式化后的日期字符串
     */
    fun longToDateString(timeInMillis: String, format: String = "yyyy-MM-dd HH:mm:ss"): String {
        val formatter = DateTimeFormatter.ofPattern(format).withZone(java.time.ZoneId.systemDefault())
        // toLong throws NumberFormatException unless the whole string is a decimal integer of
        // epoch milliseconds.
        return formatter.format(Instant.ofEpochMilli(timeInMillis.toLong()))
    }


    fun longToDateStringFF(timeInMillis: Long, format : String = "yyyyMMddHHmmssSSS"): String{
        val formatter = DateTimeFormatter.ofPattern(format)
        // The value is read as epoch seconds, so the SSS field always prints 000 before the
        // appended FF.
        return  (Instant.ofEpochSecond(timeInMillis).atZone(ZoneId.systemDefault()).format(formatter)) + "FF"

    }

    fun parse14(time: String): LocalDateTime {
        // The length picks the pattern: 14 digits are read to the second, 17 digits to the
        // millisecond, and any other length throws.
        val format = when(time.length) {
            14 -> "yyyyMMddHHmmss"
            17 -> "yyyyMMddHHmmssSSS"
            else -> throw IllegalArgumentException("时间格式错误: $time")
        }
        return LocalDateTime.parse(time, DateTimeFormatter.ofPattern(format))
    }


    fun format14(time: String, format : String = "yyyyMMddHHmmssSSS"): LocalDateTime {
        // Unlike parse14, the pattern is not chosen by length, so with the default pattern a
        // 14-digit string fails to parse.
        return LocalDateTime.parse(time, DateTimeFormatter.ofPattern(format))
    }


    /**
     * 将时间戳（秒级）转换为指定格式的日期字符串
     *
     * @param timeInMillis 时间戳（秒级时间戳），类型为 Long
     * @param format 目标日期格式（默认是 "yyyy-MM-dd HH:mm:ss"）
     * @return 格式化后的日期字符串
     */
    fun longToDateStringSec(timeInMillis: Long, format: String = "yyyy-MM-dd HH:mm:ss"): String {
        val formatter = DateTimeFormatter.ofPattern(format)
        // Unlike longToDateString, the input here is epoch seconds, not milliseconds.
        return Instant.ofEpochSecond(timeInMillis).atZone(ZoneId.systemDefault()).format(formatter)
    }

    /**
     * 将日期字符串转换为时间戳
     *
     * @param dateString 待转换的日期字符串
     * @param format 原始日期格式（默认是 "yyyy-MM-dd HH:mm:ss"）
     * @return 转换后的时间戳（毫秒）
     */
    fun dateStringToLong(dateString: String, format: String = "yyyy-MM-dd HH:mm:ss"): Long {
        val formatter = DateTimeFormatter.ofPattern(format)
        val dateTime = java.time.LocalDateTime.parse(dateString, formatter)
        // The text is read as wall time in the default zone, and a mismatch with the pattern
        // throws DateTimeParseException.
        return dateTime.atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
    }

    /**
     * 获取当前时间并转换为 yyyyMMddHHmmss 格式的 Long 类型数据
     *
     * @return Long 类型的时间戳 (例如 20250610113028)
     */
    fun getCurrentDateTimeAsLong(): Long {
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val formattedDate = simpleDateFormat.format(Date()) // 当前时间格式化
        // The result is the digits of local time read as a number, not an epoch value, but numeric
        // order still follows time order.
        return formattedDate.toLong() // 转换为 Long 类型
    }

    fun formatTimestampToLong(timestamp: Long): Long {
        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        // Date takes milliseconds, so the input must be epoch milliseconds, and it produces the
        // same digit form as getCurrentDateTimeAsLong.
        val dateString = sdf.format(Date(timestamp))
        return dateString.toLong()
    }


    /**
     * int转小端字节数组
     */
    fun intToByteArray(value: Int, byteSize: Int): ByteArray {
        // Higher bits beyond byteSize are dropped: 0x1234 with size 2 gives 0x34 then 0x12.
        return when(byteSize) {
            1 -> byteArrayOf(value.toByte())
            2 -> byteArrayOf(value.toByte(), (value shr 8).toByte())
            4 -> byteArrayOf(
                value.toByte(),
                (value shr 8).toByte(),
                (value shr 16).toByte(),
                (value shr 24).toByte()
            )
            else -> throw IllegalArgumentException("Unsupported byte size: $byteSize, only supports 1, 2, or 4 bytes")
        }
    }

    fun getSystemStatus(chargeStatus: ChargeStatusType): Int{
        // IDLE and READY give 0, FAULT gives 2, and every other state gives 1.
        return when (chargeStatus){
            ChargeStatusType.IDLE -> 0
            ChargeStatusType.READY-> 0
            ChargeStatusType.FAULT -> 2
            else -> 1
        }
    }



    fun getBmsStatus(chargeStatus: ChargeStatusType): Int {
        // STOPPED gives 4 and any state other than IDLE, READY or STOPPED gives 3.
        return when (chargeStatus){
            ChargeStatusType.IDLE -> 0
            ChargeStatusType.READY-> 0
            ChargeStatusType.STOPPED -> 4
            else -> 3
        }
    }

    /**
     * Only the exact two-digit strings match, so "1" or an empty string gives 0.
     */
    fun getStartMode(startMode: String): Byte = when (startMode) {
        "01" -> 1
        "02" -> 2
        "03" -> 3
        else -> 0
    }.toByte()

    fun getGunStatus(chargeStatus: ChargeStatusType): Int{
        // This when has no else, so it names every ChargeStatusType value and any new value needs
        // a branch here before it compiles.
        return when (chargeStatus){
            ChargeStatusType.IDLE -> 0
            ChargeStatusType.READY-> 1
            ChargeStatusType.CHARGING -> 2
            ChargeStatusType.STOPPING -> 2
            ChargeStatusType.STARTING -> 2
            ChargeStatusType.STOPPED -> 3
            ChargeStatusType.FAULT -> 6
            ChargeStatusType.AUTHORIZE -> 1
            ChargeStatusType.OFFLINE -> 6
        }
    }

    fun getStartStatus(chargeStatus: ChargeStatusType): Boolean{
        // Only CHARGING, STOPPING, STARTING and STOPPED count as started.
        return when (chargeStatus){
            ChargeStatusType.IDLE -> false
            ChargeStatusType.READY-> false
            ChargeStatusType.CHARGING -> true
            ChargeStatusType.STOPPING -> true
            ChargeStatusType.STARTING -> true
            ChargeStatusType.STOPPED -> true
            ChargeStatusType.FAULT -> false
            ChargeStatusType.AUTHORIZE -> false
            ChargeStatusType.OFFLINE -> false
            else -> false
        }
    }


    /**
     * 将 Double 类型的字段乘以 10^multiplier，并转为 Int 类型
     *
     * @param value 原始浮点数值
     * @param multiplier 乘数（10 的次方数），支持负数（10^-x）
     * @return 转换后的整型值
     */
     fun multiplyAndConvert(value: Double, multiplier: Int): Int {
        // toInt truncates toward zero and clamps at the Int limits: 12.345 with 2 gives 1234.
        // The decimal point is moved exactly, so 0.29 with 2 gives 29, not 28.
        return BigDecimal.valueOf(value).movePointRight(multiplier).toDouble().toInt()
    }


    /**
     * 安全转换字符串为Double类型
     * @receiver 待转换的字符串
     * @param defaultValue 转换失败时返回的默认值，默认为0.0
     * @return 转换后的Double值，如果转换失败则返回defaultValue
     */
    fun String?.toSafeDouble(defaultValue: Double = 0.0): Double {
        // Both a null receiver and unparsable text give defaultValue.
        return this?.toDoubleOrNull() ?: defaultValue
    }

    /**
     * 获取本机MAC地址
     * @return MAC地址字符串，格式为XX:XX:XX:XX:XX:XX，如果获取失败则返回默认值
     */
    fun getLocalMacAddress(): String {
        return try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            // The first interface in enumeration order with a non-null hardware address wins; a
            // non-null empty address returns an empty string.
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                val mac = networkInterface.hardwareAddress
                if (mac != null) {
                    val sb = StringBuilder()
                    for (i in mac.indices) {
                        // With a Byte argument, %02X prints the unsigned value, so -1 becomes FF.
                        sb.append(String.format("%02X", mac[i]))
                        if (i < mac.size - 1) {
                            sb.append(":")
                        }
                    }
                    return sb.toString()
                }
            }
            "00:00:00:00:00:00"
        } catch (e: Exception) {
            // Any exception, like finding no address, gives the all-zero string.
            e.printStackTrace()
            "00:00:00:00:00:00"
        }
    }


    fun formatTime(input: String): String {
        // Longer input such as a 17-digit millisecond stamp is cut to its first 14 digits; shorter
        // or unparsable input gives an empty string.
        if (input.length < 14) return ""
        val timeStr = input.substring(0, 14) // 截取最前面14位

        return try {
            val inputFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
            val outputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            LocalDateTime.parse(timeStr, inputFormatter).format(outputFormatter)
        } catch (e: Exception) {
            ""
        }
    }



    fun encodeBatteryVoltageAndGroup(voltage: Double, group: Int): ByteArray {
        // Voltage is counted in units of 0.01 and rounded; it stays in the low 12 bits only below
        // 40.96, and larger values are ORed into the group bits.
        val voltageValue = Math.round(voltage / 0.01).toInt()
        // Example: 3.65 with group 1 gives 365, or 0x16D, ORed with 0x1000 to make 0x116D, written
        // as 0x6D then 0x11; group bits above bit 15 are lost.
        val combined = (group shl 12) or voltageValue
        val byte0 = (combined and 0xFF).toByte()
        val byte1 = ((combined shr 8) and 0xFF).toByte()
        return byteArrayOf(byte0, byte1)
    }

    fun getStandType(isDc: Boolean,type: Int): Int {
        // Types 0 and 1 map alike for both kinds, but type 2 gives 4 for DC and 2 for AC, and type
        // 3 gives 2 for DC and 5 for AC.
        return if (isDc){
            when (type){
                0 -> 3
                1 -> 1
                2 -> 4
                3 -> 2
                else -> 5
            }
        }else{
            when (type){
                0 -> 3
                1 -> 1
                2 -> 2
                else -> 5
            }
        }
    }

    fun getStartType(chargeType: Int): Int{
        // Type 3, negative values and anything above 4 give 0.
        return when (chargeType){
            0 -> 1
            1 -> 4
            2 -> 3
            4 -> 2
            else -> 0
        }
    }
}
