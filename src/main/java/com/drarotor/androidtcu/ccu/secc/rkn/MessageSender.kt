/*
 * Frames commands and writes them to the serial port, while sendString writes text unframed.
 * sendRequest XORs every payload byte into a seed of 0xa5 and stores the result in byte 3, so byte
 * 3 must be 0 beforehand to stay out of the sum.
 */
package com.drarotor.androidtcu.ccu.secc.rkn

import com.drarotor.androidtcu.ccu.secc.SeccLogSerialPort

class MessageSender(val serialPort: SeccLogSerialPort) {

    fun sendString(msg: String) {
        serialPort.write(msg)
    }

    private fun sendRequest(payload: ByteArray) {
        var checkXor: Int = 0xa5
        for (i in payload.iterator()) {
            checkXor = checkXor xor i.toUByte().toInt()
        }
        payload[3] = checkXor.toByte()
        serialPort.write(payload)
    }

    fun fwuModRequest() {
        sendRequest(
            byteArrayOf()
        )
    }

    fun helloRequest() {
        sendRequest(
            byteArrayOf(

            )
        )
    }

    fun eraseRequest(addr: Int, size: Int) {

        sendRequest(
            byteArrayOf(

            )
        )
    }

    /**
     * Builds a 12-byte header: 0x5a, the low byte of size plus 12, command 0x03, the checksum
     * slot, then address and size little-endian. It is followed by size bytes of byteArray
     * starting at of, and size 64 gives a length byte of 76.
     */
    fun programRequest(addr: Int, byteArray: ByteArray, of: Int, size: Int) {
        val payload = byteArrayOf(
            0x5a,
            (size + 12).toByte(),
            0x03,
            0,//校验值占位，由 sendRequest 填写
            addr.toByte(),
            (addr shr 8).toByte(),
            (addr shr 16).toByte(),
            (addr shr 24).toByte(),
            size.toByte(),
            (size shr 8).toByte(),
            (size shr 16).toByte(),
            (size shr 24).toByte(),
        ).copyOf(size + 12)
        byteArray.copyInto(payload, 12, of, of + size)
        sendRequest(payload)
    }

    fun verifyRequest(addr: Int, size: Int) {

        sendRequest(
            byteArrayOf(

            )
        )
    }

    fun rebootRequest() {

        sendRequest(
            byteArrayOf(

            )
        )
    }
}
