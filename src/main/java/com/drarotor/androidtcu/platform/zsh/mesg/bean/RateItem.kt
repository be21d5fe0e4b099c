/*
 * Holds one time-slot billing entry: a one-byte slot index and six 4-byte fields for unit prices,
 * energy, loss energy and amounts. toByteArray writes them in declaration order, which gives 25
 * bytes while every array keeps its default size. printValues converts prices with scale argument
 * 5 and the other values with 4.
 */
package com.drarotor.androidtcu.platform.zsh.mesg.bean

import com.drarotor.androidtcu.platform.ykc.common.DataFormatUtils
import java.io.ByteArrayOutputStream
import java.io.IOException

class RateItem {
    var timeSlotIndex: Byte = 0
    var energyPrice = ByteArray(4)
    var servicePrice = ByteArray(4)
    var energy = ByteArray(4)
    var lossEnergy = ByteArray(4)
    var energyAmount = ByteArray(4)
    var serviceAmount = ByteArray(4)

    @Throws(IOException::class)
    fun toByteArray(): ByteArray {
        val outputStream = ByteArrayOutputStream()
        // The write order fixes the layout: the index is at offset 0, energyPrice at 1–4,
        // servicePrice at 5–8, energy at 9–12, lossEnergy at 13–16, energyAmount at 17–20 and
        // serviceAmount at 21–24.
        outputStream.write(byteArrayOf(timeSlotIndex))
        outputStream.write(energyPrice)
        outputStream.write(servicePrice)
        outputStream.write(energy)
        outputStream.write(lossEnergy)
        outputStream.write(energyAmount)
        outputStream.write(serviceAmount)
        return outputStream.toByteArray()
    }

    fun printValues(): String {
        var str =""
        str += "时段编号: ${timeSlotIndex.toInt()}\n"
        str += "电费单价: ${DataFormatUtils.byteArrayToDoubleData(energyPrice,5)}\n"
        str += "服务费单价: ${DataFormatUtils.byteArrayToDoubleData(servicePrice,5)}\n"
        str += "电量: ${DataFormatUtils.byteArrayToDoubleData(energy,4)}\n"
        str += "计损电量: ${DataFormatUtils.byteArrayToDoubleData(lossEnergy,4)}\n"
        str += "电费: ${DataFormatUtils.byteArrayToDoubleData(energyAmount,4)}\n"
        str += "服务费: ${DataFormatUtils.byteArrayToDoubleData(serviceAmount,4)}\n"

        return str
    }
}
