/*
 * Holds one gun's status fields and writes them to a flat byte array in a fixed order.
 * buildActuatorStatus packs the plug flags and the connector temperature state into the bit layout
 * of actuatorStatus.
 */
package com.drarotor.androidtcu.platform.xinlv.mesg.bean

data class XinLvGunStatusBlock(
    var gunType: Byte = 0,
    /**
     * bit0 枪是否非完全插入 (0:否 1:是)
     * bit1 枪是否完全插入 (0:否 1:是)
     * bit4-5 枪连接器温度状态
     * 0-正常
     * 1-过温
     * 2-不可信状态
     */
    var actuatorStatus: Byte = 0,
    var moduleId: ByteArray = ByteArray(8),
    var bmsCode: ByteArray = ByteArray(8),
    var voltage: ByteArray = ByteArray(2),
    var current: ByteArray = ByteArray(2),
    var power: ByteArray = ByteArray(2),
    var faultCode: ByteArray = ByteArray(2),
    var temperature: Byte = 0,
    var centerTradeNo: ByteArray = ByteArray(15),
    var chargerStatus: Byte = 0,
) {
    /**
     * Arrays are written at their actual length, so with the default sizes the result is 43 bytes.
     */
    fun toByteArray(): ByteArray {
        val buffer = mutableListOf<Byte>()
        buffer.add(gunType)
        buffer.add(actuatorStatus)
        buffer.addAll(moduleId.toList())
        buffer.addAll(bmsCode.toList())
        buffer.addAll(voltage.toList())
        buffer.addAll(current.toList())
        buffer.addAll(power.toList())
        buffer.addAll(faultCode.toList())
        buffer.add(temperature)
        buffer.addAll(centerTradeNo.toList())
        buffer.add(chargerStatus)
        return buffer.toByteArray()
    }

    /**
     * Returns the packed byte and leaves the actuatorStatus field unchanged.
     */
    fun buildActuatorStatus(
        notFullyInserted: Boolean,
        fullyInserted: Boolean,
        tempState: ConnectorTempState,
    ): Byte {
        var status = 0
        if (notFullyInserted) {
            status = status or 1
        }
        if (fullyInserted) {
            status = status or 2
        }
        // The code is masked to two bits and moved into bits 4-5, so OVER_TEMP with fullyInserted
        // gives 2 or 0x10 = 0x12.
        status = status or ((tempState.code and 0x03) shl 4)
        return status.toByte()
    }

    /**
     * These codes are the values of bits 4-5 in actuatorStatus.
     */
    enum class ConnectorTempState(val code: Int) {
        NORMAL(0),
        OVER_TEMP(1),
        UNTRUSTED(2),
    }
}
