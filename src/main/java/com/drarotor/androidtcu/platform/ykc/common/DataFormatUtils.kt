/*
 * Converts protocol wire data in three ways: byte arrays to hex strings and back, decimal digits
 * to packed BCD, and integers or bit lists to little-endian bytes. It also encodes and decodes
 * three time layouts: 7-byte CP56Time2a, an 8-byte record (year low byte first, then month to
 * second, then 0xFF) and 4-byte Unix seconds. The object holds no fields, and every Calendar and
 * SimpleDateFormat is created per call in the default time zone. Several paths chain: string2Bytes
 * builds hex text that hexString2Bytes parses, while hexString2Bytes and stringToBCD use
 * isHexString to send non-hex input to string2Bytes as ASCII. dateToCP56time2a depends on
 * parseDate and diffMinutes on protocolTimeToMillis. Failures differ per function: some return
 * empty arrays, "" or null, others throw.
 */
package com.drarotor.androidtcu.platform.ykc.common

import android.annotation.SuppressLint
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.nio.charset.Charset
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.pow

/**
 * 数据格式工具类，用于二进制数据和字符串之间的转换。
 */

object DataFormatUtils {

    /**
     * 将字节数组转换为大写的十六进制字符串。
     *
     * @param src
     * byte[] data
     * @return hex string
     */
    fun bytesToHexString(src: ByteArray?): String {
        // Each byte is masked to 0..255 before Integer.toHexString, so a negative byte does not
        // become an eight-digit value, and a single digit gets a leading 0: [0x0A, 0xFF] gives
        // "0AFF". Null or empty input returns "" before the loop.
        val stringBuilder = StringBuilder("")
        if (src == null || src.isEmpty()) {
            return ""
        }
        for (i in src.indices) {
            val v = src[i].toInt() and 0xFF
            val hv: String = Integer.toHexString(v)
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString().uppercase(Locale.getDefault())
    }

    /**
     * 将一个字节转换为两位大写十六进制字符串
     * @param b Byte
     * @return String
     */
    fun byteToHex(b: Byte): String {
        // A Byte passed to %X prints unsigned, so -1 gives "FF" and 10 gives "0A"; the result is
        // always two characters.
        return "%02X".format(b)
    }

    /**
     * 将十六进制字符串转换为一个字节；如："EF"->0xEF
     *
     * @param hex
     * 十六进制字符串
     * @return byte
     */
    fun hexToByte(hex:String):Byte{
        // The whole text is parsed as one hex number and only its low 8 bits are kept: "EF" is 239
        // and becomes the byte -17 (0xEF), and "1EF" also yields 0xEF. Non-hex text throws
        // NumberFormatException.
        return hex.toInt(16).toByte()
    }

    /**
     * 将指定字符串转换为字节数组，非十六进制字符串按字符编码转换
     *
     * @param src
     * 十六进制字符串
     * @return byte[] data
     */
    fun hexString2Bytes(src: String): ByteArray {

        // Any exception raised inside is swallowed and gives an empty array.
        try {
            // Only text made entirely of hex digits is decoded as hex. Everything else, including
            // "" and text with spaces or dashes, is encoded character by character through
            // string2Bytes. A decimal string such as "1234" therefore counts as hex and yields
            // [0x12, 0x34].
            if(!isHexString(src)){
                return string2Bytes(src)
            }
            // Pairs are taken from the left and an odd last character is dropped: "ABC" gives
            // [0xAB].
            val l = src.length / 2
            val ret = ByteArray(l)
            for (i in 0 until l) {
                val str = src.substring(i * 2, i * 2 + 2)
                ret[i] = str.toInt(16).toByte()
            }
            return ret
        }catch (e:Exception){
            return byteArrayOf()
        }

    }

    /**
     * hex to chr
     * @param src
     * @return
     */
    fun hexString2String(src:String):String{
        // Each two-character pair becomes one char with that code, so "3132" gives "12". An odd
        // last character is ignored and a non-hex pair throws NumberFormatException.
        val sb = StringBuilder()
        val l = src.length / 2
        for (i in 0 until l) {
            val token = src.substring(i * 2, i * 2 + 2)
            val output = token.toInt(16).toChar()
            sb.append(output)
        }
        return sb.toString()
    }

    /**
     * 桩编码还原
     * @param hex64 十六进制字符串，末尾可能补 00
     * @return String
     */
    fun restoreDeviceNumber(hex64:String?):String{
        // 1. 去除末尾两位为 0 的字节
        if (hex64.isNullOrEmpty()) {
            return ""
        }
        // Null or empty returns "". Otherwise trailing "00" pairs are dropped by stepping back two
        // characters at a time, so "3132330000" becomes "313233", which decodes to "123". A zero
        // pair in the middle, as in "310032", is kept.
        var len = hex64.length
        while (len >= 2) {
            val lastTwo = hex64.substring(len - 2, len)
            if (lastTwo == "00") {
                len -= 2
            } else {
                break
            }
        }
        val trimmedHex = hex64.substring(0, len)

        // 2. 每两个字符转为一个 ASCII 字符
        val ascii = StringBuilder()
        var i = 0
        while (i < trimmedHex.length) {
            // A non-hex pair throws NumberFormatException here, and nothing in this method catches
            // it.
            val byteStr = trimmedHex.substring(i, i + 2)
            val charCode = byteStr.toInt(16)
            ascii.append(charCode.toChar())
            i += 2
        }

        return ascii.toString()
    }

    /**
     * 桩编码还原，行类型使用 - 连接起来的编码会出现在末尾补 00 的情况
     * 需要进行去零处理
     * @param hexString 输入字节字符串
     * @return String
     */
    fun removeRightZero(hexString:String?): String {
        // Null returns "". Other text loses its trailing zero pairs and is then decoded with the
        // pair-to-char rule of hexString2String, so a non-hex pair throws.
        if (hexString==null) {
            return ""
        }
        // This strips whole trailing "00" pairs, so "31300000" gives "10".
        val reg = Regex("(00)*$") // 匹配末尾所有连续的 '00'
        val hexNoPadding = hexString.replace(reg, "") // 去除末尾填充的 0
        return hexString2String(hexNoPadding)
    }

    /**
     * 将十进制的字符串转换成 BCD 编码
     */
    fun stringToBCD(strValue: String, bcdLength: Int): ByteArray {
        // Empty input gives an empty array, not bcdLength zero bytes.
        if (strValue.isEmpty()) {
            return byteArrayOf()
        }
        // Text that is not all hex digits comes back as its ASCII bytes, with no padding or
        // cutting to bcdLength, so "A-1" gives three bytes whatever bcdLength is.
        if(!isHexString(strValue)){
            return string2Bytes(strValue)
        }
        var input = strValue
        var len = input.length

        // len is rounded up to an even count so that byteLength includes the half-filled leading
        // byte of an odd input: 5 digits need 3 bytes.
        if (len % 2 != 0) len += 1

        try {
            var byteLength = len / 2
            // When the value needs more bytes than bcdLength, the leading digits are kept and the
            // tail is cut: "123456" with bcdLength 2 keeps "1234" and gives [0x12, 0x34].
            if (bcdLength < byteLength) {
                input = input.substring(0, bcdLength * 2)
                len = input.length
                if (len % 2 != 0) len += 1
                byteLength = len / 2
            }

            if (input.length % 2 != 0) input = "0$input"

            // 结果数组，前面补零
            val result = ByteArray(bcdLength)

            // offset right-aligns the digits so unused leading bytes stay zero. After truncation
            // it is 0.
            val offset = bcdLength - byteLength
            var byteIndex = 0

            // Digits fill the buffer left to right from offset, and an odd count gets a leading
            // zero first: "123" with bcdLength 3 gives [0x00, 0x01, 0x23].
            // digitToIntOrNull() is base 10, so hex letters that passed isHexString throw here and
            // the catch returns an empty array.
            for (i in input.indices) {
                val high = if (i % 2 == 0) (input[i].digitToIntOrNull() ?: throw IllegalArgumentException("Invalid character in input string.")) shl 4 else 0
                val low = if (i % 2 == 0) 0 else (input[i].digitToIntOrNull() ?: throw IllegalArgumentException("Invalid character in input string."))

                if (i % 2 == 0) {
                    result[byteIndex + offset] = (high or result[byteIndex + offset].toInt()).toByte()
                } else {
                    result[byteIndex + offset] = (low or result[byteIndex + offset].toInt()).toByte()
                    byteIndex++
                }
            }

            return result
        }catch (e:Exception){
            return byteArrayOf()
        }
    }

    /**
     * 将bcd编码转换成字符串
     */
    fun bcdToString(bcdByteArray: ByteArray): String {
        // Each byte yields its high nibble, then its low nibble, as decimal text, so [0x12, 0x34]
        // gives "1234" and [0x00, 0x05] gives "0005". Masking after shr keeps the high nibble
        // right for bytes above 0x7F. A nibble above 9 is written as its two-digit number, so 0x1A
        // gives "110".
        val charArrayBuilder = StringBuilder()
        bcdByteArray.forEach { byte ->
            // 转换高位
            charArrayBuilder.append((byte.toInt() shr 4) and 0x0F)

            // 转换低位
            charArrayBuilder.append(byte.toInt() and 0x0F)
        }
        return charArrayBuilder.toString()
    }

    /**
     * 转换ASCII码
     */
    fun string2Bytes(strPart: String): ByteArray {
        // This early return prevents a loop: an empty hex string is not hex to hexString2Bytes,
        // which would send it straight back here.
        if (strPart.isEmpty()) {
            return byteArrayOf()
        }
        val hexStr = StringBuilder()
        // Each char code is written as hex padded to two digits, and the whole string is parsed
        // back in pairs: "A1" becomes "4131", then [0x41, 0x31].
        for (i in strPart.indices) {
            val ch = strPart[i] // 需要处理的ascii
            // 为ascii对应的整数

            val str = Integer.toHexString(ch.code).padStart(2, '0')
            hexStr.append(str)
        }

        return hexString2Bytes(hexStr.toString())
    }

    /**
     * 转换ASCII码
     */
    fun string2Bytes(strPart: String, size: Int): ByteArray {

        // Empty text, or any exception inside, gives size zero bytes.
        try {
            if (strPart.isEmpty()) {
                return ByteArray(size)
            }
            val hexStr = StringBuilder()
            for (i in strPart.indices) {
                val ch = strPart[i] // 需要处理的ascii
                // 为ascii对应的整数
                val str = Integer.toHexString(ch.code).padStart(2, '0')
                hexStr.append(str)
            }

            val ret = hexString2Bytes(hexStr.toString())
            // Both branches call copyOf(size), which cuts longer results and pads shorter ones
            // with zeros on the right: "AB" with size 4 gives [0x41, 0x42, 0, 0].
            return if (ret.size >= size) {
                ret.copyOf(size)
            } else {
                ret.copyOf(size)
            }
        }catch (e:Exception){
            return ByteArray(size)
        }
    }

    /**
     * Spaces and newlines are removed first. The decoded bytes are right-aligned with zero padding
     * on the left, unlike string2Bytes(strPart, size): "0102" with size 4 gives [0, 0, 1, 2]. An
     * odd digit count, or more bytes than size, throws IllegalArgumentException from require.
     */
    fun hexToFixedByteArray(hex: String, size: Int): ByteArray {
        val cleanHex = hex.replace(" ", "").replace("\n", "").uppercase()
        require(cleanHex.length % 2 == 0) { "hex长度必须为偶数" }

        val byteArray = ByteArray(cleanHex.length / 2)
        for (i in byteArray.indices) {
            val highNibble = Character.digit(cleanHex[i * 2], 16)
            val lowNibble = Character.digit(cleanHex[i * 2 + 1], 16)
            byteArray[i] = ((highNibble shl 4) + lowNibble).toByte()
        }

        val result = ByteArray(size)
        val offset = size - byteArray.size
        require(offset >= 0) { "数据长度超过固定长度" }

        System.arraycopy(byteArray, 0, result, offset, byteArray.size)
        return result
    }

    /**
     * ascii 码的字节数组转字符串
     */
    fun byteToString(src: ByteArray?): String {
        // bytesToHexString gives even-length hex that hexString2Bytes parses back to the same
        // bytes, and null or empty input ends up as "". The result is therefore src decoded as
        // UTF-8.
        val asciiBytes = hexString2Bytes(bytesToHexString(src))
        return String(asciiBytes, Charsets.UTF_8)
    }


    /**
     * ASCII 转字符串 自动跳过 \u0000
     */
    fun byteToAsciiString(src: ByteArray): String {
        // Everything from the first zero byte on is dropped: [0x41, 0x42, 0, 0x43] gives "AB".
        // Without a zero byte, the whole array is decoded.
        val index = src.indexOf(0)
        val validBytes = if (index >= 0) src.copyOfRange(0, index) else src
        return String(validBytes, Charsets.US_ASCII)
    }
    /**
     * 根据指定的小数点保留位数以及指定的长度将输入的值转换成byte数组
     *
     * @param value         输入的字符串
     * @param decimalPlaces 需要保留的位数
     * @param byteLength    转换之后的长度
     * @return byte数组
     */
    @SuppressLint("DefaultLocale")
    fun convertToByteArray(value: String, decimalPlaces: Int, byteLength: Int): ByteArray {
        val scaledValue =
            BigDecimal.valueOf(value.toDouble()).movePointRight(decimalPlaces).toLong() // 放大指定倍数

        // 转换为byte数组
        val byteArray = ByteArray(byteLength)
        // Bytes are written least significant first and cut to byteLength: "12.34" with 2 places
        // and length 4 is 1234 = 0x04D2, giving [0xD2, 0x04, 0x00, 0x00]. Negative values appear
        // in two's complement.
        for (i in 0 until byteLength) {
            byteArray[i] = (scaledValue shr (i * 8) and 0xFF).toByte() // 转换为byte
        }
        return byteArray
    }

    /**
     * 根据指定的小数点保留位数以及指定的长度将输入的值转换成16进制字符串
     *
     * @param value         输入的字符串
     * @param decimalPlaces 需要保留的位数
     * @param byteLength    转换之后的长度
     * @return 16进制字符串
     */
    @SuppressLint("DefaultLocale")
    fun convertToHex(value: String, decimalPlaces: Int, byteLength: Int): String {

        // The bytes print in array order, low byte first, so the same input gives "D2040000".
        return bytesToHexString(convertToByteArray(value, decimalPlaces, byteLength))
    }

    /**
     * 将byte数组转换成double型数据
     *
     * @param byteArray
     * @param decimalPlaces
     * @return
     */
    fun byteArrayToDoubleData(byteArray: ByteArray, decimalPlaces: Int): Double {

        var ret = 0.0
        try {
            // Reversing the array, then shifting in one byte at a time, reads it as little-endian:
            // [0x18, 0xFC] becomes 0xFC18 = 64536.
            val reverseByteArray = byteArray.reversedArray()
            var value: Long = 0
            for (b in reverseByteArray) {
                value = (value shl 8) or (b.toLong() and 0xFF) // 按位或
            }

            // If the top bit of the array's width is set, the value is taken as signed: 64536 -
            // 65536 = -1000, which with 2 decimal places returns -10.0. Any exception leaves the
            // result at 0.0.
            if ((value and (1L shl (byteArray.size * 8 - 1))) != 0L) {
                value -= (1L shl (byteArray.size * 8)) // 根据符号位计算负值
            }

            ret = value.toDouble() / 10.0.pow(decimalPlaces.toDouble())
        }catch (_:Exception){}
        return ret
    }


    /**
     * Reads four bytes from offset, lowest first, into a signed Int, so four 0xFF bytes give -1.
     * Fewer than offset + 4 bytes throws ArrayIndexOutOfBoundsException.
     */
    fun bytesToIntLE(bytes: ByteArray, offset: Int = 0): Int {
        return (bytes[offset].toInt() and 0xFF) or
                ((bytes[offset + 1].toInt() and 0xFF) shl 8) or
                ((bytes[offset + 2].toInt() and 0xFF) shl 16) or
                ((bytes[offset + 3].toInt() and 0xFF) shl 24)
    }

    /**
     * 将数字字符串转换成二进制字符
     * */
    fun stringToBinBytes(str: String): ByteArray {
        // Only a decimal Long is accepted; anything else, including "" and hex text, gives an
        // empty array. The value fills exactly 8 bytes, low first: "258" gives [0x02, 0x01, 0, 0,
        // 0, 0, 0, 0].
        val longValue = str.toLongOrNull() ?: return byteArrayOf()
        val bytes = ByteArray(8)
        for (i in 0 until 8) {
            bytes[i] = ((longValue shr (8 * i)) and 0xFF).toByte()
        }
        return bytes
    }

    /**
     * 将数字字符串转换成二进制字符，并指定字符长度
     * */
    fun stringToBinBytes(str: String,length:Int): ByteArray {
        // Here an unparsable number gives length zero bytes rather than an empty array, and the
        // value is cut to its low length bytes: "258" with length 1 gives [0x02].
        val longValue = str.toLongOrNull() ?: return ByteArray(length)
        val bytes = ByteArray(length)
        for (i in 0 until length) {
            bytes[i] = ((longValue shr (8 * i)) and 0xFF).toByte()
        }
        return bytes
    }

    /**
     * 将 HEX 字符串转换为原始字节
     */
    fun hexStringToByteArray(hex: String): ByteArray {
        // Lowercase "0x" is removed wherever it appears, along with spaces, newlines and tabs, so
        // "0x12 0x34" gives [0x12, 0x34]. Nothing is padded. An odd digit count fails require, and
        // a non-hex pair throws NumberFormatException.
        val cleanHex = hex.replace("0x", "")
            .replace(" ", "")
            .replace("\n", "")
            .replace("\t", "")
            .uppercase()

        require(cleanHex.length % 2 == 0) { "Hex字符串长度必须为偶数" }

        return ByteArray(cleanHex.length / 2) { index ->
            val start = index * 2
            val value = cleanHex.substring(start, start + 2).toInt(16)
            value.toByte()
        }
    }

    /**
     * 将 Int/Long 转换为指定长度的小端序 ByteArray
     */
    fun intToByteArray(value: Int, byteLength: Int): ByteArray = intToByteArray(value.toLong(), byteLength)

    /**
     * Writes byteLength bytes, lowest first: 300 with length 2 gives [0x2C, 0x01]. The Int
     * overload widens with sign extension, so -1 fills every byte with 0xFF.
     */
    fun intToByteArray(value: Long, byteLength: Int): ByteArray {
        return ByteArray(byteLength) { index ->
            ((value shr (index * 8)) and 0xFF).toByte()
        }
    }


    /**
     * 将byte数据转成long
     * */
    fun byteArrayToLong(byteArray: ByteArray): Long {
        // The fold ORs each byte in at i × 8 bits, reading little-endian and unsigned: [0x34,
        // 0x12] gives 4660 and [0xFF] gives 255, not -1. Infix calls run left to right, so the
        // 0xFF mask applies before the shift.
        return byteArray.indices.fold(0L) { acc, i ->
            acc or ((byteArray[i].toLong() and 0xFF shl (i * 8)))
        }
    }

    /**
     * 获取DataArea中的费率偏移量
     * @param amount 费率金额
     * @return String 返回字符串形式的金额
     */
    fun getAmountOffset(amount: Double): String {
        // Returns only Double.toString of the amount: 2.0 gives "2.0", and 1.0E7 gives "1.0E7"
        // because values this large switch to exponent form.
        return amount.toString()


    }

    /**
     * 生成故障状态的字节数组，按位存储
     * @param bits 布尔列表，每个元素对应一个bit位
     * @param byteLength 生成的字节长度
     * @return ByteArray
     */
    fun generateFaultStatusByteArray(bits: List<Boolean>, byteLength: Int): ByteArray {
        // Bit i of bits becomes bit i of a little-endian value: [true, false, true] with
        // byteLength 2 gives [0x05, 0x00]. Bits beyond byteLength bytes are dropped.
        var result = 0L
        for (i in bits.indices) {// 第几位
            if (bits[i]) { // bit为1，为真情况下
                result = result or (1L shl i) // 按位存储
            }
        }

        // 创建字节数组，转换为小端序
        val byteArray = ByteArray(byteLength) { index ->
            // 小端序写入，从低位到高位
            ((result shr (index * 8)) and 0xFF).toByte()
        }

        return byteArray
    }

    /**
     * 生成故障状态的字节数组，按位存储
     * @param bits 布尔列表，每个元素对应一个bit位
     * @param byteLength 生成的字节长度
     * @param isLit 是否按小端序写入
     * @return ByteArray
     */
    fun generateFaultStatusByteArray(bits: List<Boolean>, byteLength: Int,isLit:Boolean): ByteArray {

        // Bits are packed as in the two-argument overload; only the byte order below differs.
        var result = 0L
        for (i in bits.indices) {
            if (bits[i]) { // bit为1，为真情况下
                result = result or (1L shl i) // 按位存储
            }
        }

        // With isLit false, the most significant of the byteLength bytes comes first: [true,
        // false, true] with byteLength 2 gives [0x00, 0x05] instead of [0x05, 0x00].
        if (isLit) {
            // 创建字节数组
            return ByteArray(byteLength) { index ->
                // 小端序写入
                ((result shr (index * 8)) and 0xFF).toByte()
            }
        }else {
            // 创建字节数组
            return ByteArray(byteLength) { index ->
                // 大端序写入
                ((result shr ((byteLength - 1 - index) * 8)) and 0xFF).toByte()
            }
        }
    }

    /**
     *  CP56Time 转时间获取时间
     * */
    fun getDateformCP56time2a(cp56time2a: ByteArray?): String {
        // Null or fewer than 7 bytes gives "". Bytes 0–1 hold milliseconds within the minute, low
        // byte first. Then come minute (6 bits), hour (5 bits), day (low 5 bits, so the weekday in
        // the top 3 bits is dropped), month (4 bits) and years after 2000; 0x15 gives 2021.
        if (cp56time2a == null || cp56time2a.size < 7) return ""
        val year = 2000 + cp56time2a[6] // 年从2000开始
        // Calendar months start at 0, so month byte 7 becomes 6. A month byte of 0 also maps to 0,
        // so both 0 and 1 read as January.
        val month = (cp56time2a[5].toInt() and 0x0F).takeIf { it > 0 }?.let { it - 1 } ?: 0
        val day = cp56time2a[4].toInt() and 0x1F
        val hour = cp56time2a[3].toInt() and 0x1F
        val minute = cp56time2a[2].toInt() and 0x3F
        // A millisecond word of 0x2710 is 10000, which splits into second 10 and millisecond 0.
        // Words up to 65535 are possible, and the lenient Calendar rolls seconds past 59 into the
        // next minute.
        val millisec =
            ((cp56time2a[0].toInt() and 0xFF) or ((cp56time2a[1].toInt() and 0xFF) shl 8))
        val second = millisec / 1000
        val ms = millisec % 1000

        // set(year, month, …) leaves the milliseconds from the current instant untouched, so they
        // are set on their own line below.
        val calendar = Calendar.getInstance()
        calendar.set(year, month, day, hour, minute, second)
        calendar.set(Calendar.MILLISECOND, ms)

        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(calendar.time)
    }

    /**
     * 将yyyyMMddHHmmss格式的时间转换成MMddHHmmyyyy.ss
     * */
    fun convertDate(sourceStr: String): String? {
        // Only the field order changes: yyyyMMddHHmmss becomes month, day, hour, minute,
        // four-digit year, a dot and seconds. The source format is lenient, so out-of-range fields
        // roll over, and text after the pattern is ignored by parse.
        val sourceFormat: DateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT)
        val targetFormat: DateFormat = SimpleDateFormat("MMddHHmmyyyy.ss", Locale.ROOT)

        try {
            // 解析原始字符串为日期对象
            val date: Date? = sourceFormat.parse(sourceStr)

            // 格式化日期对象为目标字符串
            return date?.let { targetFormat.format(it) }
        } catch (e: Exception) {
            // A parse error is printed, and the method falls through to return null.
            e.printStackTrace()
        }

        return null // 如果转换失败，返回 null
    }

    /**
     *  CP56Time 转时间获取时间成MMddHHmmyyyy.ss
     * */
    fun getDateformCP56time2aRoot(cp56time2a: ByteArray?): String {
        // The 7 bytes decode exactly as in getDateformCP56time2a, so a month byte of 0 again reads
        // as January; only the output pattern differs.
        if (cp56time2a == null || cp56time2a.size < 7) return ""
        val year = 2000 + cp56time2a[6] // 年从2000开始
        val month = (cp56time2a[5].toInt() and 0x0F).takeIf { it > 0 }?.let { it - 1 } ?: 0
        val day = cp56time2a[4].toInt() and 0x1F
        val hour = cp56time2a[3].toInt() and 0x1F
        val minute = cp56time2a[2].toInt() and 0x3F
        val millisec =
            ((cp56time2a[0].toInt() and 0xFF) or ((cp56time2a[1].toInt() and 0xFF) shl 8))
        val second = millisec / 1000
        val ms = millisec % 1000

        val calendar = Calendar.getInstance()
        calendar.set(year, month, day, hour, minute, second)
        calendar.set(Calendar.MILLISECOND, ms)

        return SimpleDateFormat("MMddHHmmyyyy.ss", Locale.ROOT).format(calendar.time)
    }

    /**
     * 将日期对象转换为7字节的ByteArray
     *
     * @param dateString 格式：yyyyMMddHHmmss
     * @return Byte
     */
    fun dateToCP56time2a(dateString:String): ByteArray {
        // 解析日期
        val parsedDate = parseDate(dateString)

        // 确保获取正确的日期对象或当前时间
        val date = parsedDate ?: Date()

        // 获取日历实例
        val calendar = Calendar.getInstance()
        // parseDate throws for text shorter than 14 characters, so the current-time fallback runs
        // only when those first 14 characters fail to parse. Its lenient parsing rolls a month of
        // 13 into the next year instead of failing.
        calendar.time = date

        // 创建字节数组
        val buffer = ByteArray(7)

        // 合并毫秒与秒为一个16位无符号整数
        val milliseconds = calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND)

        // 确保毫秒值不会超过 59999
        if (milliseconds > 59999) {
            throw IllegalArgumentException("秒+毫秒超出 CP56Time2a 范围: $milliseconds")
        }

        // 按小端顺序将毫秒+秒写入前两个字节
        buffer[0] = (milliseconds and 0xFF).toByte() // 低字节
        // The word is split low byte first: 10 s and 0 ms make 10000 = 0x2710, written as 0x10
        // then 0x27, which getDateformCP56time2a reads back.
        buffer[1] = ((milliseconds shr 8) and 0xFF).toByte() // 高字节

        // 分钟（6 bits）
        buffer[2] = (calendar.get(Calendar.MINUTE) and 0x3F).toByte() // 0x3F == 00111111

        // 小时（5 bits）
        buffer[3] = (calendar.get(Calendar.HOUR_OF_DAY) and 0x1F).toByte() // 0x1F == 00011111

        // 星期（3 bits）和日（5 bits）
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH) and 0x1F // 保留 5 bits
        // Calendar counts Sunday as 1 and Monday as 2. This maps Monday to 1 through Saturday to
        // 6, and Sunday to 7. The weekday sits in the top 3 bits of byte 4, above the 5-bit day:
        // weekday 2 on day 27 gives (2 shl 5) or 27 = 0x5B.
        val dayOfWeek = (if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) 7 else calendar.get(
            Calendar.DAY_OF_WEEK
        ) - 1) and 0x07 // 保留 3 bits
        buffer[4] = ((dayOfWeek shl 5) or dayOfMonth).toByte() // 3 bits day + 5 bits dayOfMonth

        // 月（4 bits）
        buffer[5] = ((calendar.get(Calendar.MONTH) + 1) and 0x0F).toByte() // 0x0F == 00001111

        // 年（7 bits）
        buffer[6] = ((calendar.get(Calendar.YEAR) - 2000) and 0x7F).toByte() // 0x7F == 01111111

        // Years outside 2000 through 2127 wrap under the 7-bit mask; 2021 is stored as 0x15.
        return buffer
    }

    /**
     * 将字符串转换为Date对象，支持格式：yyyyMMddHHmmss
     * @param dateString 日期的字符串表示
     * @return Date 或 null
     */
    fun parseDate(dateString: String): Date? {
        // substring throws StringIndexOutOfBoundsException for input shorter than 14 characters,
        // and it sits outside the try. Characters after the 14th are discarded. Parsing is
        // lenient, so only an unparsable prefix returns null.
        val fixedText = dateString.substring(0, 14)
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT)
        return try {
            simpleDateFormat.parse(fixedText)
        } catch (e: Exception) {
            null // 解析失败返回null
        }
    }

    /**
     * 判断字符串是否为十六进制字符串
     * @param input 需要判断的字符串
     */
    fun isHexString(input: String): Boolean {
        // The + quantifier makes "" return false. Plain decimal digits count as hex, so
        // hexString2Bytes and stringToBCD take their numeric path for "1234" rather than treating
        // it as ASCII.
        val regex = Regex("^[0-9a-fA-F]+$")
        return regex.matches(input)
    }

    /**
     * Reads only the first two bytes, low first, as an unsigned 0..65535 value: [0xE8, 0x03] gives
     * 1000. Shorter arrays return 0, and extra bytes are ignored.
     */
    fun byteArrayToIntLE(bytes: ByteArray): Int {
        if (bytes.size < 2) return 0 // 防止越界
        return (bytes[0].toInt() and 0xFF) or
                ((bytes[1].toInt() and 0xFF) shl 8)
    }

    /**
     * 生成当前时间的8字节时间数据
     * @return 8字节的时间数据
     */
    fun buildCurrentTimeBytes(): ByteArray {
        // Builds the 8-byte layout that parseTradeTimeString and protocolTimeToMillis read: year
        // low byte, year high byte, month 1–12, day, hour, minute, second, then 0xFF. The year
        // 2021 is 0x07E5, stored as 0xE5, 0x07.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH) + 1  // Java月份从0开始
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)

        return byteArrayOf(
            (year and 0xFF).toByte(),        // 年低字节
            ((year shr 8) and 0xFF).toByte(), // 年高字节
            month.toByte(),                   // 月
            day.toByte(),                     // 日
            hour.toByte(),                    // 时
            minute.toByte(),                  // 分
            second.toByte(),                  // 秒
            0xFF.toByte()                     // 保留字节
        )
    }

    /**
     * 解析交易时间字段为可读的时间戳字符串
     * @param bytes 8字节时间数据
     * @return 格式化的时间字符串 "yyyy-MM-dd HH:mm:ss"
     */
    fun parseTradeTimeString(bytes: ByteArray): String {
        // Fewer than 8 bytes throws IllegalArgumentException. Byte 7 is not read, and no field is
        // range-checked, so values print as stored: bytes starting [0xE5, 0x07, 7] give text
        // starting "2021-07".
        require(bytes.size >= 8) { "时间字段长度不足 8 字节" }

        val year = (bytes[0].toInt() and 0xFF) or ((bytes[1].toInt() and 0xFF) shl 8)
        val month = bytes[2].toInt() and 0xFF
        val day = bytes[3].toInt() and 0xFF
        val hour = bytes[4].toInt() and 0xFF
        val minute = bytes[5].toInt() and 0xFF
        val second = bytes[6].toInt() and 0xFF

        return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second)
    }

    /**
     * 将 "yyyyMMddHHmmss+" 格式解析为 8 字节的 ByteArray
     *
     * @param timeStr 14位时间字符串，末尾加" "
     * @return 8-byte ByteArray: [年(2字节，低位在前), 月, 日, 时, 分, 秒, 固定FF]
     */
    fun buildTimeBytes(timeStr: String): ByteArray {
        // 长度不足14位时抛出异常
        timeStr.substring(0,14)

        // Non-lenient parsing rejects out-of-range fields such as month 13 with a ParseException,
        // which propagates. Text after the 14 digits, such as a trailing space, is ignored by
        // parse.
        val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT)
        sdf.isLenient = false

        val date = sdf.parse(timeStr) ?: throw IllegalArgumentException("时间格式错误: $timeStr")

        val calendar = Calendar.getInstance()
        calendar.time = date

        val year = calendar.get(Calendar.YEAR)                // 4位
        val month = calendar.get(Calendar.MONTH) + 1          // Calendar.MONTH = 0-11
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val second = calendar.get(Calendar.SECOND)

        return byteArrayOf(
            (year and 0xFF).toByte(),         // Year LSB
            (year shr 8 and 0xFF).toByte(),   // Year MSB
            month.toByte(),                   // Month
            day.toByte(),                     // Day
            hour.toByte(),                    // Hour
            minute.toByte(),                  // Minute
            second.toByte(),                  // Second
            0xFF.toByte()                     // 固定结尾F
        )
    }



    /**
     * 根据桩编号计算枪编号（BCD 编码）
     *
     * @param pileId 桩编号
     * @param gunIndex 枪序号（从 1 开始）
     * @return 编码结果
     */
    fun calcGunCode(pileId: String, gunIndex: Int): ByteArray {
        // The pile number is read as a decimal Long, so leading zeros are lost and non-digits
        // throw NumberFormatException. Gun n adds n - 1, and the sum is packed as right-aligned
        // BCD in 8 bytes: "1000" with gunIndex 3 gives "1002", then [0, 0, 0, 0, 0, 0, 0x10,
        // 0x02].
        require(gunIndex >= 1)
        return stringToBCD((pileId.toLong() + gunIndex - 1).toString(), 8)
    }

    /**
     * GB2312 byte转string
     */
    fun gb2312ToString(bytes: ByteArray?): String {
        // Null or empty gives "". Otherwise decoding stops at the first zero byte, and failing to
        // load or apply GB2312 also gives "".
        if (bytes == null || bytes.isEmpty()) return ""
        val filtered = bytes.takeWhile { it.toInt() != 0 }.toByteArray()
        return try {
            val charset = Charset.forName("GB2312")
            filtered.toString(charset)
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * 根据枪序号调整交易流水号，最后一位十六进制数加枪序号，只保留低4位
     *
     * @param tradeNo 原始交易流水号
     * @param gunIndex 枪序号（从1开始）
     * @return 新的交易流水号
     */
    fun adjustTradeNoByGunIndex(tradeNo: String, gunIndex: Int): String {
        // Only the last character changes, with no carry into the others: "…A" with gunIndex 2
        // becomes "…C", and "…F" with gunIndex 1 wraps to "…0". Empty text, and a last character
        // that is not a hex digit, come back unchanged.
        if (tradeNo.isEmpty()) return tradeNo
        val lastChar = tradeNo.last()

        val lastValue = lastChar.digitToIntOrNull(16)
        val newLastValue = lastValue?.plus(gunIndex)

        return if (newLastValue != null) {
            val newHexChar=((newLastValue) and 0x0F).toString(16).uppercase()
            tradeNo.dropLast(1)+newHexChar[0]
        } else {
            tradeNo
        }
    }





    /**
     * 将协议时间字段（年小端 + 月 + 日 + 时 + 分 + 秒）转为毫秒时间戳
     * 协议：
     * 0: 年低字节
     * 1: 年高字节
     * 2: 月（1-12）
     * 3: 日
     * 4: 时
     * 5: 分
     * 6: 秒
     */
    fun protocolTimeToMillis(time: ByteArray): Long {
        // Needs only the first 7 bytes of the 8-byte layout; fewer throws
        // IllegalArgumentException.
        if (time.size < 7) throw IllegalArgumentException("时间字节数组长度不足")


        val year = ((time[1].toInt() and 0xFF) shl 8)or (time[0].toInt() and 0xFF)
        // The protocol month 1–12 becomes Calendar's 0–11. The Calendar is lenient, so a month
        // byte of 0 becomes -1 and resolves to December of the year before; other out-of-range
        // fields roll over the same way.
        var month = (time[2].toInt() and 0xFF)-1
        val day = (time[3].toInt() and 0xFF)
        val hour = (time[4].toInt() and 0xFF)
        val minute = (time[5].toInt() and 0xFF)
        val second = (time[6].toInt() and 0xFF)

        // Fields are taken in the default time zone, and milliseconds are zeroed, so every result
        // is a whole second.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR,year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, second)
        calendar.set(Calendar.MILLISECOND, 0)

        return calendar.timeInMillis
    }

    /**
     * 计算两个协议时间之间相差的分钟数
     */
    fun diffMinutes(start: ByteArray, end: ByteArray): Long {
        val startMillis = protocolTimeToMillis(start)
        val endMillis = protocolTimeToMillis(end)
        // Integer division truncates toward zero: 119 seconds apart gives 1, and an end 119
        // seconds before the start gives -1.
        return (endMillis - startMillis) / 60000
    }

    /**
     * For size of at least 1, at most size - 1 bytes are copied, so the last byte stays 0x00:
     * "ABC" with size 3 gives [0x41, 0x42, 0x00]. The US_ASCII encoder replaces non-ASCII
     * characters with '?' (0x3F).
     */
    fun asciiFixedBytes(value: String, size: Int): ByteArray {
        val arr = ByteArray(size) { 0x00 }
        val bytes = value.toByteArray(Charsets.US_ASCII)
        val copyLen = minOf(bytes.size, size - 1) // 避免填满最后一个字节
        bytes.copyInto(arr, 0, 0, copyLen)
        return arr
    }

    /**
     * 把时间戳字符串转换成时间
     * @param bytes: [ByteArray] 要读取的字节
     * @param offset: [Int] 在byteArray中的起始位置
     * @param littleEndian: [Boolean] 是否使用小端
     */
    fun formatTimestamp(
        bytes: ByteArray,
        offset: Int = 0,
        littleEndian: Boolean = true,
        format: String = "yyyy-MM-dd HH:mm:ss"
    ): String {

        // Too few bytes after offset returns the literal text "InvalidTimestamp" instead of
        // throwing. The four bytes form a signed 32-bit count of seconds, so a value with the top
        // bit set prints a time before 1970.
        if (bytes.size < offset + 4) return "InvalidTimestamp"
        val value = if (littleEndian) {
            (bytes[offset].toInt() and 0xFF) or
                    ((bytes[offset + 1].toInt() and 0xFF) shl 8) or
                    ((bytes[offset + 2].toInt() and 0xFF) shl 16) or
                    ((bytes[offset + 3].toInt() and 0xFF) shl 24)
        } else {
            ((bytes[offset].toInt() and 0xFF) shl 24) or
                    ((bytes[offset + 1].toInt() and 0xFF) shl 16) or
                    ((bytes[offset + 2].toInt() and 0xFF) shl 8) or
                    (bytes[offset + 3].toInt() and 0xFF)
        }

        // Date takes milliseconds, so the seconds are widened to Long before multiplying.
        // Formatting uses the default locale and time zone.
        val date = Date(value.toLong() * 1000L)
        return SimpleDateFormat(format, Locale.getDefault()).format(date)
    }

    /**
     * 将指定格式的时间字符串解析为 4 字节的 ByteArray
     * 字节1~4为从1970年1月1日0时0分0秒至该时刻经历的秒数，低位在前。
     * @param timeStr 时间字符串
     * @param format 时间格式
     * @return 4-byte ByteArray，低位在前
     */
    fun buildTimeBytesWxn(timeStr: String,format: String = "yyyyMMddHHmmss"): ByteArray {
        // Non-lenient parsing in the default time zone; a ParseException from bad text propagates.
        // The seconds since 1970 are cut to a signed Int and written low byte first, which
        // formatTimestamp with littleEndian true reads back.
        val sdf = SimpleDateFormat(format, Locale.ROOT)
        sdf.isLenient = false

        val date = sdf.parse(timeStr) ?: throw IllegalArgumentException("时间格式错误: $timeStr")

        val timestampSeconds = (date.time / 1000).toInt() // 秒，注意：有 Y2038 问题

        return byteArrayOf(
            (timestampSeconds and 0xFF).toByte(),         // LSB
            (timestampSeconds shr 8 and 0xFF).toByte(),
            (timestampSeconds shr 16 and 0xFF).toByte(),
            (timestampSeconds shr 24 and 0xFF).toByte()   // MSB
        )
    }


    /**
     * 返回指定格式的当前时间，默认yyyyMMddHHmmss
     *
     */
    fun timeNow(format: String = "yyyyMMddHHmmss"): String{
        // 获取当前时间
        val now = Date()
        // 创建SimpleDateFormat对象并指定日期格式
        val sdf = SimpleDateFormat(format, Locale.getDefault())
        // 格式化日期并返回
        return sdf.format(now)
    }

    /**
     * 返回当前时间的秒值
     * */
    fun timeNowSecond():String{
        // Gives whole seconds since 1970 as decimal text; integer division drops the millisecond
        // remainder.
        val currentTimeMillis = System.currentTimeMillis()
        val timeInSeconds = currentTimeMillis / 1000
        return timeInSeconds.toString()
    }

    /**
     * CP56Time转换
     * 将当前时间转换为 ByteArray(7)
     * 时间格式：年（7位），月（4位），星期（3位），日（5位），时（5位），分（6位），秒+毫秒（16位）
     */
    fun nowToCP56Time2a(): ByteArray {
        // Builds the same 7-byte layout as dateToCP56time2a, but from one Calendar snapshot of the
        // current instant, so every field comes from the same moment. The millisecond word is at
        // most 59999, so ushr and shr give the same byte.
        val calendar = Calendar.getInstance()
        val byteArray = ByteArray(7)

        // 合并毫秒与秒为一个16位无符号整数
        val milliseconds = calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND)

        // 当前是周日（1）→ 转为 7，周一（2） → 1，以此类推
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        val adjustedDayOfWeek = if (dayOfWeek == Calendar.SUNDAY) 7 else dayOfWeek - 1

        // 按小端顺序将毫秒+秒写入前两个字节
        byteArray[0] = (milliseconds and 0xFF).toByte() // 低字节
        byteArray[1] = (milliseconds ushr 8 and 0xFF).toByte() // 高字节

        // 分钟（6 bits）
        byteArray[2] = (calendar.get(Calendar.MINUTE) and 0x3F).toByte()

        // 小时（5 bits）
        byteArray[3] = (calendar.get(Calendar.HOUR_OF_DAY) and 0x1F).toByte()

        // 星期（3 bits）和日（5 bits）
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        // Infix calls run left to right, so the masked weekday is shifted into the top 3 bits
        // before the 5-bit day is ORed in.
        byteArray[4] = ((adjustedDayOfWeek and 0x07) shl 5 or (dayOfMonth and 0x1F)).toByte()

        // 月（4 bits）
        byteArray[5] = ((calendar.get(Calendar.MONTH) + 1) and 0x0F).toByte()

        // 年（7 bits）
        byteArray[6] = ((calendar.get(Calendar.YEAR) - 2000) and 0x7F).toByte()

        return byteArray
    }

    // 使数组中某一个字节的值乘以8
    fun multiplyNthByteBy8(byteArray: ByteArray, index: Int) {
        // An out-of-range index throws before anything changes. Otherwise the byte is changed in
        // place, read unsigned and cut to 8 bits: 0x30 (48) × 8 = 384, stored as 0x80.
        if (index < 0 || index >= byteArray.size) {
            throw IndexOutOfBoundsException("Index $index out of range for array of size ${byteArray.size}")
        }

        // 获取原值（视为无符号byte）
        val original = byteArray[index].toInt() and 0xFF
        // 乘以8并取低8位
        byteArray[index] = (original * 8 and 0xFF).toByte()
    }

    /**
     * 将字符串“2021-07-27 15:00:02”格式的时间转换成bcd编码。
     */
    fun timeToBcd(time: String): ByteArray {
        // 按空格分割为日期和时间，再用-:分割为年月日时分秒
        val list = time.split(" ")
        // Returns the single byte 0x02 instead of a time unless the text splits into one date part
        // and one time part with three fields each. A valid result is 8 bytes ending in 0xFF, so
        // the two differ by length.
        if (list.size != 2) {
            return byteArrayOf(0x02)
        }
        val ymds = list[0].split("-")
        val hmss = list[1].split(":")
        // 对每个数字转换成bcd
        if (ymds.size == 3 && hmss.size == 3) {
            // The four-digit year becomes two BCD bytes, and each other field becomes one:
            // "2021-07-27 15:00:02" gives [0x20, 0x21, 0x07, 0x27, 0x15, 0x00, 0x02, 0xFF]. A year
            // shorter than 4 characters throws StringIndexOutOfBoundsException, and non-numeric
            // fields throw NumberFormatException.
            val year = ymds[0]
            val bcd = ByteArray(8)
            bcd[0] = strToBcd(year.substring(0, 2))
            bcd[1] = strToBcd(year.substring(2, 4))
            bcd[2] = strToBcd(ymds[1])
            bcd[3] = strToBcd(ymds[2])
            bcd[4] = strToBcd(hmss[0])
            bcd[5] = strToBcd(hmss[1])
            bcd[6] = strToBcd(hmss[2])
            bcd[7] = 0xFF.toByte()
            return bcd
        }
        return byteArrayOf(0x02)
    }

    /**
     * 将bcd编码转换成string型时间“2021-07-27 15:00:02”格式。
     */
    fun bcdToTime(bytes: ByteArray): String {
        if (bytes.size != 8) {
            // Any length other than 8 comes back as plain hex text, so the 1-byte result of
            // timeToBcd prints as "02".
            return bytesToHexString(bytes)
        }
        var str: String
        val s1 = bcdToStr(bytes[0]) + bcdToStr(bytes[1])
        str = "$s1-"
        str += bcdToStr(bytes[2]) + "-"
        str += bcdToStr(bytes[3]) + " "
        str += bcdToStr(bytes[4]) + ":"
        str += bcdToStr(bytes[5]) + ":"
        str += bcdToStr(bytes[6])
        return str
    }

    /**
     *将bcd编码转换成string型时间“MMddHHmmyyyy.ss”格式。
     */
    fun bcdToTimeSet(bytes: ByteArray): String {
        if (bytes.size != 8) {
            return " "
        }
        var str: String
        // The year pair is built first but appended after month, day, hour and minute, giving the
        // same MMddHHmmyyyy.ss order as convertDate.
        val s1 = bcdToStr(bytes[0]) + bcdToStr(bytes[1])
        str = bcdToStr(bytes[2])
        str += bcdToStr(bytes[3])
        str += bcdToStr(bytes[4])
        str += bcdToStr(bytes[5])
        str += s1 + "." + bcdToStr(bytes[6])
        return str
    }

    /**
     * Packs a number below 100 into two BCD digits: "27" gives (2 shl 4) or 7 = 0x27. Non-numeric
     * text throws NumberFormatException.
     */
    fun strToBcd(value: String): Byte {
        val i = value.toInt()
        return ((i / 10 shl 4) or (i % 10)).toByte()
    }

    /**
     * Unpacks one BCD byte into two digit characters: 0x27 gives "27" and 0x05 gives "05". Masking
     * after shr keeps the high nibble right even when a byte above 0x7F sign-extends.
     */
    fun bcdToStr(bcd: Byte): String {
        val b = bcd.toInt()
        return ((b shr 4) and 0x0F).toString() + "" + (b and 0x0F)
    }

    /*
     * UTF-8 TO ISO-8859-1
     *
     * @param utf8Data
     */
    fun utf8ToIso(utf8Data: ByteArray): ByteArray {
        // 创建一个输出流来保存转换结果
        val byteArrayOutputStream = ByteArrayOutputStream()

        // One-, two- and three-byte UTF-8 sequences are decoded into code points, and
        // ByteArrayOutputStream.write keeps only the low 8 bits of each: C3 A9 gives (0x03 shl 6)
        // or 0x29 = 0xE9. A lead byte without enough following bytes, a four-byte lead, or a stray
        // continuation byte is copied unchanged.
        var i = 0
        while (i < utf8Data.size) {
            val b = utf8Data[i].toInt() and 0xFF
            if (b <= 0x7F) {
                // 单字节字符
                byteArrayOutputStream.write(b)
            } else if (b in 0xC0..0xDF && i + 1 < utf8Data.size) {
                // 两字节字符
                val char =
                    ((b and 0x1F) shl 6) or (utf8Data[i + 1].toInt() and 0xFF and 0x3F)
                byteArrayOutputStream.write(char)
                // These extra increments skip the continuation bytes already consumed, on top of
                // the i++ that ends each pass.
                i++
            } else if (b in 0xE0..0xEF && i + 2 < utf8Data.size) {
                // 三字节字符
                val char = ((b and 0x0F) shl 12) or
                        ((utf8Data[i + 1].toInt() and 0xFF and 0x3F) shl 6) or
                        (utf8Data[i + 2].toInt() and 0xFF and 0x3F)
                byteArrayOutputStream.write(char)
                i += 2
            } else {
                // 其他情况，原样写入
                byteArrayOutputStream.write(b)
            }
            i++
        }

        // 返回转换结果
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * 温度偏移
     * @param value: [Int] 原始温度
     * @return 偏移之后的温度
     * */
    fun applyTemperatureOffset(value: Int): Int {
        // A fixed 50 is added: -20 becomes 30, and 0 becomes 50.
        val offset = 50
        return value + offset
    }
}
