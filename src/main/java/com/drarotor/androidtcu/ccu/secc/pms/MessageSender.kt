/*
 * Builds CAN frames for one connector and writes them to the socket. Every frame id is
 * (connectorIdx + 1) shifted left 8 and ORed into 0x18E0008A. For example, connectorIdx 0 gives
 * 0x18E0018A and connectorIdx 1 gives 0x18E0028A.
 */
package com.drarotor.androidtcu.ccu.secc.pms

import com.drarotor.androidtcu.ccu.message.backend.socketcan.TcuSocketCan
import com.drarotor.androidtcu.utils.canbus.CanFrame

class MessageSender(private val seccSocketCan: TcuSocketCan, private val connectorIdx: Int) {
    /**
     * A byte counter that goes from 127 to -128 on overflow; it is sent as a raw byte.
     */
    private var heartBeatCount = 0.toByte()

    fun sendHeartBeat() {
        val msg = CanFrame().apply {
            canId =
                ((connectorIdx + 1).toUInt() shl 8 or (0x18e0008a).toUInt()).toLong()
            data[0] = (connectorIdx + 1).toByte()
            data[1] = heartBeatCount
            // The counter is incremented after it is copied into the frame, so the first heartbeat
            // carries 0.
            heartBeatCount++
        }
        seccSocketCan.write(msg)
    }

    fun readVersion() {
        readRegister(39, 1)
    }

    /**
     * Address and count are sent as little-endian 16-bit values, and bits above 0xFFFF are
     * dropped. readVersion asks for register 39, which SeccPMS matches in its reply handling.
     */
    fun readRegister(regAddress: Int, regCount: Int) {
        // 0x18E0008A
        val msg = CanFrame().apply {
            canId = ((connectorIdx + 1).toUInt() shl 8 or (0x18e0008a).toUInt()).toLong()
            data[0] = 0xe0.toByte()
            data[1] = 0
            data[2] = 4
            data[3] = regAddress.toByte()
            data[4] = (regAddress shr 8).toByte()
            data[5] = regCount.toByte()
            data[6] = (regCount shr 8).toByte()
            data[7] = 0
        }

        seccSocketCan.write(msg)
    }

    fun fileTransferRequest(fileTotalSize: Int) {
        // 0x18E0008A
        val msg = CanFrame().apply {
            canId = ((connectorIdx + 1).toUInt() shl 8 or (0x18e0008a).toUInt()).toLong()
            data[0] = 0xf0.toByte()
            data[1] = 0
            data[2] = 8
            data[3] = 3
            // The size is sent little-endian over four bytes, so 0x00012345 is sent as 45 23 01
            // 00.
            data[4] = fileTotalSize.toByte()
            data[5] = (fileTotalSize shr 8).toByte()
            data[6] = (fileTotalSize shr 16).toByte()
            data[7] = (fileTotalSize shr 24).toByte()
        }

        seccSocketCan.write(msg)
    }

    fun fileTransferData(bytes: ByteArray, offset: Int, len: Int) {
        // PmsCanMultPkgTransfer.encode splits the data into frames with the same id; a null result
        // sends nothing.
        val list = PmsCanMultPkgTransfer.encode(
            bytes, offset, len, ((connectorIdx + 1).toUInt() shl 8 or (0x18e0008a).toUInt()).toLong(), 0, 0, 10
        )
        if (list != null) {
            for (msg in list) {
                seccSocketCan.write(msg)
            }
        }
    }
}
