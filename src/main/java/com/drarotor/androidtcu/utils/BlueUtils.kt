package com.drarotor.androidtcu.utils

import com.drarotor.androidtcu.platform.common.utils.CommonDataFormatUtils
import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import java.math.BigInteger
import java.util.Locale

/**
 * Hex-string helpers shared by the serial (card reader, meters), CC platform and EMS links. Every
 * byte is two hex characters; "bytes" arguments count bytes, not characters.
 */
object BlueUtils {

    /** Left-pads [s] with '0' to [bytes] bytes ("1", 1 -> "01"). */
    @JvmStatic
    fun padPreFix(s: String, bytes: Int): String = s.padStart(bytes * 2, '0')

    /** Right-pads [s] with '0' to [bytes] bytes. */
    @JvmStatic
    fun padEndFix(s: String, bytes: Int): String = s.padEnd(bytes * 2, '0')

    /** Right-pads [s] with '0' to exactly [bytes] bytes, cutting what is longer. */
    @JvmStatic
    fun padSuffix(s: String, bytes: Int): String = s.padEnd(bytes * 2, '0').substring(0, bytes * 2)

    /** Right-pads [s] with '0' to [width] characters. */
    @JvmStatic
    fun rightZeroShift(s: String, width: Int): String = s.padEnd(width, '0')

    @JvmStatic
    fun removeLeadingZeros(s: String): String = s.trimStart('0')

    /** Pads a big-endian hex value to [bytes] bytes and writes it low byte first. */
    @JvmStatic
    fun formatMsg(hex: String, bytes: Int): String = getBigSmallChange(bytes, padPreFix(hex, bytes))

    /** Swaps the byte order of a [bytes]-byte hex value ("12345678" -> "78563412"). */
    @JvmStatic
    fun getBigSmallChange(bytes: Int, hex: String): String = numberReverse(padPreFix(hex, bytes))

    /** Reverses the byte order of a hex string of any length. */
    @JvmStatic
    fun numberReverse(hex: String): String {
        val even = if (hex.length % 2 == 0) hex else "0$hex"
        return even.chunked(2).reversed().joinToString("")
    }

    /** [a] minus [b], both hex, kept to the width of [a] (DL/T645 bytes carry +0x33). */
    @JvmStatic
    fun hexMinusHex(a: String, b: String): String {
        val bits = a.length * 4
        val mask = BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE)
        val v = BigInteger(a, 16).subtract(BigInteger(b, 16)).and(mask)
        return v.toString(16).uppercase(Locale.ROOT).padStart(a.length, '0')
    }

    @JvmStatic
    fun convertHexToInteger(hex: String): Int = hex.toLong(16).toInt()

    @JvmStatic
    fun convertHexToLong(hex: String): Long = BigInteger(hex, 16).toLong()

    /** Hex to text, without the trailing 0x00 padding. */
    @JvmStatic
    fun convertHexToString(hex: String): String = hexString2String(hex).trimEnd('\u0000')

    /** Text to upper-case hex of its UTF-8 bytes ("12" -> "3132"). */
    @JvmStatic
    fun string2HexString(s: String?): String =
        DataFormatUtils.bytesToHexString((s ?: "").toByteArray(Charsets.UTF_8))

    @JvmStatic
    fun hexString2String(hex: String): String = DataFormatUtils.hexString2String(hex)

    @JvmStatic
    fun hexString2Bytes(hex: String): ByteArray = DataFormatUtils.hexString2Bytes(hex)

    @JvmStatic
    fun bytesToHexString(bytes: ByteArray?): String = DataFormatUtils.bytesToHexString(bytes)

    @JvmStatic
    fun byteArrayToHexString(bytes: ByteArray?): String = DataFormatUtils.bytesToHexString(bytes)

    /** "00010010" -> "12". */
    @JvmStatic
    fun binaryToHex(bits: String): String = Integer.parseInt(bits, 2).toString(16).uppercase(Locale.ROOT)

    /** Four bytes, high byte first. */
    @JvmStatic
    fun int2Bytes(value: Int): ByteArray = byteArrayOf(
        (value ushr 24).toByte(), (value ushr 16).toByte(), (value ushr 8).toByte(), value.toByte()
    )

    /** The low [bytes] bytes of [value], high byte first. */
    @JvmStatic
    fun longToHex(value: Long, bytes: Int): String {
        val sb = StringBuilder()
        for (i in bytes - 1 downTo 0) {
            sb.append(String.format("%02X", (value ushr (i * 8)) and 0xFF))
        }
        return sb.toString()
    }

    @JvmStatic
    fun intToHexBE(value: Int, bytes: Int): String = longToHex(value.toLong(), bytes)

    /** The low [bytes] bytes of [value], low byte first. */
    @JvmStatic
    @JvmOverloads
    fun intToHexLE(value: Int, bytes: Int = 2): String = numberReverse(longToHex(value.toLong(), bytes))

    /** Highest cell voltage (0.01 V) and its group number as 2 bytes, low byte first. */
    @JvmStatic
    fun buildBatteryMaxVoltageHex(voltage: Double, no: Int): String =
        DataFormatUtils.bytesToHexString(CommonDataFormatUtils.encodeBatteryVoltageAndGroup(voltage, no))

    /** XOR of all bytes, two upper-case hex characters. */
    @JvmStatic
    fun checkBCC(hex: String): String {
        var x = 0
        for (b in hex.chunked(2)) {
            if (b.length == 2) x = x xor b.toInt(16)
        }
        return String.format("%02X", x)
    }

    /** True when [check] is the XOR of the bytes of [data]. */
    @JvmStatic
    fun checkORIsRight(data: String, check: String): Boolean = checkBCC(data).equals(check, ignoreCase = true)

    /** Sum of all bytes modulo 256 (the DL/T645 CS byte). */
    @JvmStatic
    fun makeChecksumSingle(hex: String): String {
        var sum = 0
        for (b in hex.chunked(2)) {
            if (b.length == 2) sum += b.toInt(16)
        }
        return String.format("%02X", sum and 0xFF)
    }

    /**
     * Frames a CC platform message. [msg] starts with the info and serial bytes ("0301") followed by
     * the function code (low byte first) and the data. The frame is "AAF5", the total frame length
     * in bytes (2 bytes, low byte first), [msg] and the XOR of everything after the info and serial
     * bytes, as HJLCCTCPClient checks it.
     */
    @JvmStatic
    fun sendCCData(msg: String): String = buildFrame("AAF5", msg)

    /** The same frame as [sendCCData] with the EMS header "EEF5", as EmsTcpService checks it. */
    @JvmStatic
    fun sendEmsData(data: String): String = buildFrame("EEF5", data)

    private fun buildFrame(head: String, msg: String): String {
        val body = msg.uppercase(Locale.ROOT)
        val total = 2 + 2 + body.length / 2 + 1
        val check = checkBCC(if (body.length > 4) body.substring(4) else "")
        return head + intToHexLE(total, 2) + body + check
    }
}
