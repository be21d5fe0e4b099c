/*
 * Periodically logs the health of a Netty TCP connection: channel flags, pending outbound bytes,
 * socket lines from the ss tool, the active network and how long ago data was last sent or
 * received. start launches one background thread that repeats the checks every INTERVAL
 * milliseconds until stop is called or a newer start supersedes it. The connection owner must call
 * onSend and onReceive as traffic happens, since those update the timestamps and counters that
 * printCommunicationState reports. Each check catches its own failure, and the loop catches the
 * rest so one bad pass does not end the thread.
 */
package com.drarotor.androidtcu.utils

import android.content.Context
import android.net.ConnectivityManager
import com.littlegreens.netty.client.NettyTcpClient
import org.slf4j.LoggerFactory
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

class TcpDiagnostics(
    private val context: Context,
    private val mNettyTcpClient: NettyTcpClient?,
    private val port: Int
) {

    private val log = LoggerFactory.getLogger(TAG)

    /**
     * running tells whether diagnostics should run; generation identifies which start call the
     * current thread belongs to.
     */
    private val running = AtomicBoolean(false)

    private val generation = AtomicInteger(0)

    // 最后通信时间
    @Volatile
    private var lastSendTime = System.currentTimeMillis()

    @Volatile
    private var lastReceiveTime = System.currentTimeMillis()

    // 通信计数
    @Volatile
    private var sendCount = 0L

    @Volatile
    private var recvCount = 0L

    fun start() {

        // A second start while running is ignored, so at most one thread is started per stop/start
        // cycle.
        if (!running.compareAndSet(false, true)) return

        // If stop and start happen while an old thread sleeps, running is true again, but the old
        // thread sees a different generation and exits.
        val gen = generation.incrementAndGet()

        log.info("TcpDiagnostics 启动 port={}", port)

        thread(name = "tcp-diagnostics") {

            while (running.get() && generation.get() == gen) {

                try {

                    Thread.sleep(INTERVAL)

                    // Re-checked after the sleep so a stop during the 30 s wait skips the
                    // remaining checks for that pass.
                    if (!running.get() || generation.get() != gen) break

                    printChannelState()

                    printWriteBuffer()

                    printTcpStateDetailed()

                    printSendQueueDetailed()

                    printNetworkState()

                    printCommunicationState()

                } catch (e: Exception) {
                    log.info("diagnostics error", e)
                }

            }

        }

    }

    fun stop() {
        running.set(false)
    }

    fun printChannelState() {

        mNettyTcpClient?.channel?.let {
            log.info(
                "通道状态 active={} open={} writable={} remote={} local={}",
                it.isActive,
                it.isOpen,
                it.isWritable,
                it.remoteAddress(),
                it.localAddress()
            )
        } ?: log.info("channel=null")

    }

    fun printWriteBuffer() {

        try {
            // Goes through Netty's unsafe() to read the outbound buffer; returns quietly when the
            // client, channel or buffer is null.
            val buffer = mNettyTcpClient?.channel?.unsafe()?.outboundBuffer() ?: return
            val pending = buffer.totalPendingWriteBytes()
            log.info("写缓冲区 pendingBytes={}", pending)
            // Warns once more than 64 KiB (65536 bytes) is queued but not yet written to the
            // socket.
            if (pending > 64 * 1024) {
                log.warn("写缓冲区堆积 可能网络发送异常")
            }
        } catch (e: Exception) {
            log.info("缓冲区检查出错", e)
        }
    }

    fun printTcpStateDetailed() {
        try {
            // ss runs with -tan -i, so all TCP sockets are listed numerically together with extra
            // per-socket info lines.
            val process = Runtime.getRuntime().exec(arrayOf("/system/bin/ss", "-tan", "-i"))
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            try {
                var line: String?
                log.info("----- TCP Socket 状态 -----")
                while (reader.readLine().also { line = it } != null) {
                    // 只显示指定端口或 ESTAB/TIME-WAIT/CLOSE-WAIT 状态的
                    if (line!!.contains(":$port") || line!!.contains("ESTAB") || line!!.contains("TIME-WAIT") || line!!.contains("CLOSE-WAIT")) {
                        log.info("TCP socket {}", line?.trim())
                    }
                }
            } finally {
                // destroy then waitFor ensures the child has exited before returning, whether or
                // not reading finished.
                process.destroy()
                process.waitFor()
            }
        } catch (e: Exception) {
            log.info("读取 TCP socket 失败", e)
        }
    }

    fun printSendQueueDetailed() {
        try {
            val process = Runtime.getRuntime().exec(arrayOf("/system/bin/ss", "-tan", "-i"))
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            try {
                var line: String?
                var lastLine: String? = null
                log.info("----- TCP发送队列 -----")
                while (reader.readLine().also { line = it } != null) {
                    // 输出状态行+细节行
                    if (line!!.contains("ESTAB") || line!!.contains("CLOSE-WAIT")) {
                        log.info("状态行: {}", line?.trim())
                        // lastLine holds the text after the first "]:" up to the next space, but
                        // it only acts as a flag: once any ESTAB or CLOSE-WAIT line is seen, every
                        // later non-matching line is logged as detail.
                        lastLine = line!!.substringAfter("]:").substringBefore(" ").trim()
                    } else if (lastLine != null) {
                        log.info("  {}", line?.trim())
                    }
                }
            } finally {
                process.destroy()
                process.waitFor()
            }
        } catch (e: Exception) {
            log.info("TCP发送队列读取失败", e)
        }
    }

    fun printNetworkState() {

        try {

            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Uses the older NetworkInfo API; a null active network is logged as not connected and
            // ends the check.
            val info = cm.activeNetworkInfo
            if (info == null) {
                log.info("网络未连接")
                return
            }
            log.info("网络类型={} connected={}", info.typeName, info.isConnected)

        } catch (e: Exception) {
            log.info("读取网络状态出错", e)
        }

    }

    /**
     * 打印最后通信时间和距离当前时间
     */
    fun printCommunicationState() {
        val now = System.currentTimeMillis()

        val sendGap = now - lastSendTime
        val recvGap = now - lastReceiveTime

        log.info("通信状态 sendGap={}ms recvGap={}ms sendCount={} recvCount={}", sendGap, recvGap, sendCount, recvCount)


        //超过90秒异常
        if (recvGap > 60000 * 1.5) {
            log.warn("长时间未收到服务器数据 疑似TCP假连接")
        }

    }

    /**
     * 调用这个方法表示有消息发送
     */
    fun onSend() {
        // Called by the connection owner on every send, from any thread; the @Volatile fields let
        // the diagnostics thread see the latest values.
        lastSendTime = System.currentTimeMillis()
        sendCount++
    }

    /**
     * 调用这个方法表示收到了数据
     */
    fun onReceive() {
        // Updates the receive time checked by printCommunicationState; if it is not called, a
        // warning is logged once the receive gap passes 90000 ms.
        lastReceiveTime = System.currentTimeMillis()
        recvCount++
    }

    companion object {
        const val TAG = "TcpDiagnostics"
        const val INTERVAL = 30_000L // 30秒检查一次
    }

}
