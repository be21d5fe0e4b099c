package com.drarotor.androidtcu.ccu

import com.drarotor.androidtcu.ccu.secc.pms.PmsCanMultPkgTransfer
import com.drarotor.androidtcu.utils.canbus.CanFrame
import com.drarotor.androidtcu.utils.canbus.CanMultPkgTransfer
import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Plays the CCU of connector 1 on the CAN bus stand-in: listens on 127.0.0.1, takes each bus
 * connection (its first line names the interface), reads and writes 17-byte frame records.
 * It answers the TCU as a CCU does: heartbeat, version, time sync, configuration set/get,
 * start/stop, file transfer; on can2 it plays the PMS SECC taking a firmware file.
 * What it received is kept for the tests to check.
 */
class CcuPeer(private val ccuId: Int = 1) : AutoCloseable {
    private val server = ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"))
    val port: Int get() = server.localPort
    private val outs = ConcurrentHashMap<String, MutableList<OutputStream>>()
    private val sockets = CopyOnWriteArrayList<Socket>()
    private val multi = ConcurrentHashMap<Int, CanMultPkgTransfer>()

    /** Every message the TCU sent to this CCU: command and payload (multi-frame ones reassembled). */
    val received = LinkedBlockingQueue<Pair<Int, ByteArray>>()

    /** Configuration writes: address and data after the 6-byte head. */
    val cfgWrites = LinkedBlockingQueue<Pair<Int, ByteArray>>()

    /** Configuration read answers by address; a read of an address not here is refused. */
    val cfgReads = ConcurrentHashMap<Int, ByteArray>()
    @Volatile var heartbeat = true
    @Volatile var startResult = 0

    /** File transfer: the chunk length the CCU asks for and what it has received. */
    var fileChunk = 256
    var fileSize = 0
    val file = java.io.ByteArrayOutputStream()

    /** SECC firmware transfer on can2: what the SECC has received. */
    var seccSize = 0
    val seccFile = java.io.ByteArrayOutputStream()
    private val seccRx = PmsCanMultPkgTransfer()

    init {
        Thread({
            while (!server.isClosed) {
                val s = try { server.accept() } catch (e: Exception) { break }
                sockets.add(s)
                Thread({ serve(s) }, "ccu-peer-conn").apply { isDaemon = true }.start()
            }
        }, "ccu-peer").apply { isDaemon = true }.start()
    }

    private fun serve(s: Socket) {
        try {
            val input = DataInputStream(s.getInputStream())
            val name = StringBuilder()
            while (true) {
                val c = input.read()
                if (c < 0) return
                if (c == '\n'.code) break
                name.append(c.toChar())
            }
            outs.getOrPut(name.toString()) { CopyOnWriteArrayList() }.add(s.getOutputStream())
            val rec = ByteArray(17)
            while (true) {
                input.readFully(rec)
                val f = CanFrame()
                f.canId = (rec[0].toLong() and 0xff) or ((rec[1].toLong() and 0xff) shl 8) or
                    ((rec[2].toLong() and 0xff) shl 16) or ((rec[3].toLong() and 0xff) shl 24)
                f.dataLen = rec[8].toInt()
                System.arraycopy(rec, 9, f.data, 0, 8)
                if (name.toString() == "can0") onFrame(f) else if (name.toString() == "can2") onSeccFrame(f)
            }
        } catch (_: Exception) {
        }
    }

    /** Sends one frame on can0 from this CCU to the TCU (destination 0x0f). */
    fun send(cmd: Int, pri: Int, data: ByteArray) {
        val f = CanFrame()
        f.canId = canId(cmd, pri)
        System.arraycopy(data, 0, f.data, 0, minOf(8, data.size))
        write("can0", f)
    }

    /** Real-time status (multi-frame 0x20): work status, flags, voltage, current, temperatures. */
    fun realTime(work: Int, flags: Int, voltage: Int = 0, current: Int = 0) {
        val b = java.nio.ByteBuffer.allocate(31).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        b.put(0).put(work.toByte()).put(flags.toByte()).putShort(voltage.toShort()).putInt(100000 - current)
        b.putShort(0).putInt(100000).putShort(0).put(75).put(80).put(81).putShort(600).putShort(1200).put(4).put(1)
        sendMulti(0x20, 6, b.array())
    }

    /** Sends a multi-frame message as CanMultPkgTransfer encodes it. */
    fun sendMulti(cmd: Int, pri: Int, data: ByteArray) {
        for (f in CanMultPkgTransfer.encode(data, canId(cmd, pri))) write("can0", f)
    }

    private fun canId(cmd: Int, pri: Int): Long = (pri.toLong() shl 26) or (cmd.toLong() shl 16) or (0x0fL shl 8) or ccuId.toLong()

    /** Like a bus, a frame goes to every connection of that interface. */
    private fun write(bus: String, f: CanFrame) {
        val rec = ByteArray(17)
        for (i in 0..3) rec[i] = (f.canId shr (8 * i)).toByte()
        rec[6] = 1
        rec[8] = f.dataLen.toByte()
        System.arraycopy(f.data, 0, rec, 9, 8)
        for (out in outs[bus] ?: return) synchronized(out) {
            try {
                out.write(rec)
                out.flush()
            } catch (_: Exception) {
            }
        }
    }

    private fun onFrame(f: CanFrame) {
        if (((f.canId shr 8) and 0xff).toInt() != ccuId) return
        val cmd = ((f.canId shr 16) and 0xff).toInt()
        val data: ByteArray = when (cmd) {
            33, 128, 192, 194 -> multi.getOrPut(cmd) { CanMultPkgTransfer() }.deocde(f) ?: return
            else -> f.data.copyOf()
        }
        received.add(cmd to data)
        answer(cmd, data)
    }

    private fun le16(v: Int) = byteArrayOf(v.toByte(), (v shr 8).toByte())

    private fun answer(cmd: Int, d: ByteArray) {
        when (cmd) {
            64 -> if (heartbeat) send(0x41, 6, ByteArray(8)) // heartbeat
            7 -> { // version: ccuVersion, 4 unused, soft and hard version strings of 16
                val v = ByteArray(38)
                "V1.2_3_4".toByteArray().copyInto(v, 6)
                "HW1".toByteArray().copyInto(v, 22)
                sendMulti(0x08, 6, v)
            }
            5 -> send(0x06, 6, ByteArray(8)) // time sync ok
            13 -> send(0x0e, 4, ByteArray(8)) // lock control ok
            15 -> send(0x10, 4, ByteArray(8)) // power set ok
            1 -> send(0x02, 4, byteArrayOf(0, startResult.toByte(), 0, 0, 0, 0, 0, 0))
            3 -> send(0x04, 4, ByteArray(8))
            128 -> { // set configuration: head ccuChannel, notuse1(2), addr(2), notuse2
                val addr = (d[3].toInt() and 0xff) or ((d[4].toInt() and 0xff) shl 8)
                cfgWrites.add(addr to d.copyOfRange(6, d.size))
                send(0x81, 6, byteArrayOf(0, 0, 0, d[3], d[4], 0, 0, 0))
            }
            130 -> { // get configuration
                val addr = (d[3].toInt() and 0xff) or ((d[4].toInt() and 0xff) shl 8)
                val payload = cfgReads[addr]
                val head = byteArrayOf(0, 0, 0, d[3], d[4], if (payload == null) 1 else 0)
                sendMulti(0x83, 6, head + (payload ?: ByteArray(0)))
            }
            192 -> { // file transfer request: size 24-bit at 4
                fileSize = (d[4].toInt() and 0xff) or ((d[5].toInt() and 0xff) shl 8) or ((d[6].toInt() and 0xff) shl 16)
                file.reset()
                fileAck(1, 0, minOf(fileChunk, fileSize))
            }
            194 -> { // file data: offset 24-bit at 2, len at 5, crc at 7, data from 11
                val off = (d[2].toInt() and 0xff) or ((d[3].toInt() and 0xff) shl 8) or ((d[4].toInt() and 0xff) shl 16)
                val len = (d[5].toInt() and 0xff) or ((d[6].toInt() and 0xff) shl 8)
                if (off == file.size()) file.write(d, 11, len)
                val next = file.size()
                if (next >= fileSize) fileAck(0, next, 0) else fileAck(1, next, minOf(fileChunk, fileSize - next))
            }
        }
    }

    /** The PMS SECC: request (single frame 0xf0 .. 3, size), then 72-byte data blocks, each acknowledged. */
    private fun onSeccFrame(f: CanFrame) {
        if (f.data[0] == 0xf0.toByte() && f.data[3].toInt() == 3) {
            seccSize = le32(f.data, 4)
            seccFile.reset()
            seccAck(1, 0, minOf(64, seccSize))
            return
        }
        val d = seccRx.deocde(f) ?: return
        if (d.size < 72 || d[0].toInt() != 3) return
        val len = d[1].toInt() and 0xff
        val off = le32(d, 2)
        val sum = (0 until len).sumOf { d[6 + it].toInt() and 0xff } and 0xffff
        if (sum == (d[70].toInt() and 0xff) or ((d[71].toInt() and 0xff) shl 8) && off == seccFile.size()) seccFile.write(d, 6, len)
        val next = seccFile.size()
        if (next >= seccSize) seccAck(2, next, 0) else seccAck(1, next, minOf(64, seccSize - next))
    }

    private fun le32(b: ByteArray, at: Int) = (0..3).sumOf { (b[at + it].toInt() and 0xff) shl (8 * it) }

    private fun seccAck(status: Int, offset: Int, len: Int) {
        val data = byteArrayOf(3, status.toByte(), len.toByte()) + ByteArray(4) { (offset shr (8 * it)).toByte() }
        for (f in PmsCanMultPkgTransfer.encode(data, 0x18E08A00L or ccuId.toLong(), 0, 0, 9)) write("can2", f)
    }

    private fun fileAck(status: Int, offset: Int, len: Int) {
        send(0xc1, 6, byteArrayOf(0, 0, status.toByte(), offset.toByte(), (offset shr 8).toByte(), (offset shr 16).toByte()) + le16(len))
    }

    /** Waits for the next message of the given command from the TCU. */
    fun await(cmd: Int, seconds: Long = 10): ByteArray? {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (System.nanoTime() < end) {
            val m = received.poll(100, TimeUnit.MILLISECONDS) ?: continue
            if (m.first == cmd) return m.second
        }
        return null
    }

    override fun close() {
        server.close()
        for (s in sockets) try { s.close() } catch (_: Exception) {}
    }
}
