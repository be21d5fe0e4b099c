/*
 * An Android bound service that connects the CCU CAN traffic to per-connector Connector objects.
 * On creation it opens the priority socket on can0 and, when a DC connector has secc equal to 1, a
 * reliable socket on can2. It then builds one Connector per configured connector and starts a
 * single "ccu-receiver" thread. Each Connector's MessagerOverCan callback pushes incoming messages
 * into a bounded queue, which that thread drains, handling log and data-transfer messages itself
 * and passing the rest to the matching Connector. The connector list lives in the companion
 * object, so static accessors reach it from other code.
 */
package com.drarotor.androidtcu.ccu

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.drarotor.androidtcu.bean.db.ConnectorDao
import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.ccu.Log.logger
import com.drarotor.androidtcu.ccu.message.MessageBuilder
import com.drarotor.androidtcu.ccu.message.MessageData
import com.drarotor.androidtcu.ccu.message.backend.socketcan.MessagerOverCan
import com.drarotor.androidtcu.ccu.message.backend.socketcan.TcuSocketCan
import com.drarotor.androidtcu.utils.PowerMonitor
import com.drarotor.androidtcu.utils.StatusLedController
import com.drarotor.androidtcu.utils.canbus.CanFilter
import com.drarotor.androidtcu.utils.canbus.SocketCan

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ConnectorService : Service() {
    lateinit var logSN: List<LogSN>
    /**
     * Producers wait up to 1 s in messageReceived when all 1024 slots are full, and then the
     * message is dropped.
     */
    private val messageQueue: BlockingQueue<MessageData> = ArrayBlockingQueue<MessageData>(1024)
    private val connectorDao: ConnectorDao = DbManager.getDb().connectorDao()
    //只用于校验CAN总线序号范围
    private var ccuDataTransferSN = Array(2) { -1 }
    private val ccuLogger: Logger = LoggerFactory.getLogger("cculog")
    /**
     * Volatile so that the consumer thread sees the false written by onDestroy on another thread.
     */
    @Volatile
    private var running = true
    /**
     * Assigned in connectorInit during onCreate, and onDestroy calls stop on it.
     */
    private lateinit var canPriority: TcuSocketCan
    private var canReliable: TcuSocketCan? = null

    /**
     * Lets a client bound in the same process get the service instance directly.
     */
    inner class CcuBinder : Binder() {

        val service: ConnectorService
            get() = this@ConnectorService
    }

    private val ccuBinder = CcuBinder()

    override fun onBind(intent: Intent): IBinder? {
        return ccuBinder
    }

    /**
     * The connectors and PowerControl are set up before the monitors start and before
     * super.onCreate.
     */
    override fun onCreate() {
        connectorInit()
        PowerMonitor.start()
        StatusLedController.start()
        super.onCreate()
    }

    override fun onDestroy() {
        // Cleared first, so the consumer loop ends within about one poll timeout (1 s).
        running = false
        canPriority.stop()
        canReliable?.stop()
        connectors.forEach { it.heartbeatScheduler.shutdown(); EventBus.getDefault().unregister(it); it.secc?.close() }
        PowerMonitor.stop()
        super.onDestroy()
    }

    private fun connectorInit() {
        //关联CCU应答消息和逻辑通道
        val canBase =SocketCan("can0")
        val filters= mutableListOf<CanFilter>()
        filters.add(CanFilter().also { it.setId(0x0f00); it.setIdMask(0xff00); it.setExtendedFrame() })
        canPriority = TcuSocketCan(canBase, 250000, filters)

        //关联用于CCU可靠帧消息和逻辑通道
        val connectorCount: Int
        val allConnectors = connectorDao.getAllConnector()
        connectorCount = allConnectors.size
        // The second CAN bus is opened only when at least one connector is DC and has secc equal
        // to 1.
        val isDcCharger = allConnectors.any { it.dc && it.secc == 1}
        if (connectorCount == 0 || connectorCount > 4) {
            logger.error("connectorCount error {}", connectorCount)
        }
        // Clamps the count to 1..4; for example, 0 configured rows give 1 connector, and 6 give 4.
        val connectorSetCount: Int = if (connectorCount == 0) { //允许加载无后端配置
            1
        } else if(connectorCount > 4){
            4
        } else {
            connectorCount
        }

        // The list is static, so without this a repeated onCreate would append a second set of
        // connectors.
        if (connectors.isNotEmpty()) {
            connectors.clear()
        }



        if (isDcCharger) {
            val canBaseBack = SocketCan("can2")

            val filtersBack= mutableListOf<CanFilter>()
            filtersBack.add(CanFilter().also { it.setId(0x8a00); it.setIdMask(0xff00); it.setExtendedFrame() })
            canReliable = TcuSocketCan(canBaseBack, 250000, filtersBack)
        } else { //未配置
            canReliable = null
        }
        val snList = ArrayList<LogSN>(connectorSetCount)
        for (i in 0 until connectorSetCount) {
            snList.add(LogSN())
        }
        logSN = snList
        for (i in 0 until connectorSetCount) {
            // Connector i answers to ccuId i+1, which is why the consumer and the handlers look
            // connectors up with ccuId - 1. Every connector shares canPriority and canReliable.
            val con =
                Connector(i, i + 1, MessagerOverCan(canPriority, { message ->
                    messageReceived(message)
                }, i + 1), canReliable)
            connectors.add(con)
        }

        // The sockets start only after every connector and its messager exist.
        canPriority.start()
        canReliable?.start()

        // Uses the real list size, which can differ from the database row count after clamping.
        PowerControl.init(getConnectorCount())


        // Single consumer thread. The 1 s poll timeout keeps PowerControl and connector polling
        // running with no traffic. Log and data-transfer messages continue straight to the next
        // loop, skipping both polls for that pass. Exceptions are swallowed so the thread ends only
        // when onDestroy clears running.
        Thread({
            while (running) {
                try {
                    val message = messageQueue.poll(1000, TimeUnit.MILLISECONDS)
                    if (message != null) {
                        if (message.type == MessageData.MessageType.Cculog) {
                            ccuLogProcess(message)
                            continue
                        } else if (message.type == MessageData.MessageType.DataTransfer) {
                            dataTransferProcess(message)
                            continue
                        } else {
                            // ccuId is 1-based, and ids outside the list are dropped silently.
                            val connectorIdx = message.ccuId - 1
                            if (connectorIdx >= 0 && connectorIdx < connectors.size) {
                                connectors[connectorIdx].messageProcess(message)
                            }
                        }
                    }

                    PowerControl.poll()

                } catch (_: Exception) {
                }
                try {
                    // This is a separate try, so a failure while handling a message still lets
                    // every connector poll in the same pass.
                    for (connector in connectors) {
                        connector.poll()
                    }
                } catch (_: Exception) {
                }


            }
        }, "ccu-receiver").start()
    }


    /**
     * Returns false when the queue stays full for 1 s or the wait is interrupted.
     */
    private fun messageReceived(message: MessageData): Boolean {
        try {
            return messageQueue.offer(message, 1000, TimeUnit.MILLISECONDS)
        } catch (_: Exception) {
        }
        return false
    }

    private fun ccuLogProcess(message: MessageData) {
        // data[0] carries a 4-bit serial in its low nibble and an acknowledge request in bit 7.
        // For example, 0x83 gives sn 3 and asks for a reply.
        val serialNum = message.data[0].toUByte()
        val sn = (serialNum and 0xfu).toInt()
        val am = (serialNum and 0x80u).toInt()
        val noamberflag = (message.data[1]).toInt()
        val connectorIdx = message.ccuId - 1
        if (connectorIdx >= logSN.size) return
        val connector = getConnector(connectorIdx)
        //运行日志
        if (connector.configData.runLogEnable && sn != logSN[connectorIdx].runLogSN && noamberflag == 0) {
            logSN[connectorIdx].runLogSN = sn //用于过滤重复包
            ccuLogger.info("[ccu{}] {}", message.ccuId, String(message.data.copyOfRange(2, message.data.size)))
        }
        // The reply is sent whether or not the packet was logged, echoing the low nibble and the
        // flag from data[1].
        if (am != 0) {//需要回复
            connector.sendMessage(
                MessageBuilder.cculogResponse(message.ccuId, message.data[0].toInt() and 0xf, noamberflag)
            )
        }
    }

    private fun dataTransferProcess(message: MessageData) {
        val serialNum = message.data[0].toUByte()
        val sn = (serialNum and 0xfu).toInt()
        val am = (serialNum and 0x80u).toInt()
        // data[1] selects the bus (0 logs as bms, 1 as evc) and data[2] holds the frame count.
        // Each 13-byte record follows from offset 3.
        val canBusIdx = message.data[1]
        val connectorIdx = message.ccuId - 1
        val connector = getConnector(connectorIdx) ?: return

        if (canBusIdx >= 0 && canBusIdx < ccuDataTransferSN.size && sn != logSN[connectorIdx].dataTransferLogSN) {
            logSN[connectorIdx].dataTransferLogSN = sn //用于过滤重复包
            var offset = 2
            var canCount = message.data[offset++].toInt()
            var remain = message.data.size - offset
            // 每帧13字节：长度(1) + ID(4) + 数据(8)
            while (canCount-- > 0) {
                // When fewer than 13 bytes remain, nothing is consumed, so the warning repeats for
                // each frame still counted.
                if (remain < 13) {
                    if (remain > 0) {
                        val canBusName: String = if (canBusIdx.toInt() == 0) {
                            "bms can"
                        } else {
                            "evc can"
                        }
                        logger.warn("ccu {} data transfer err ({}): remain {}", message.ccuId, canBusName, remain)
                    }
                } else {
                    val len = message.data[offset++].toInt() and 0xf
                    // The ID is little-endian. For example, bytes 01 02 03 04 give 0x04030201, and
                    // the top byte is widened to Long before shifting so that bit 31 does not
                    // sign-extend.
                    var id: Long = (message.data[offset++].toInt() and 0xff).toLong()
                    id = id or (message.data[offset++].toInt() and 0xff shl 8).toLong()
                    id = id or (message.data[offset++].toInt() and 0xff shl 16).toLong()
                    id = id or ((message.data[offset++].toInt() and 0xff).toLong() shl 24)
                    val data = ByteArray(8)
                    // Always copies 8 bytes, and len tells the handler how many of them are valid.
                    System.arraycopy(message.data, offset, data, 0, 8)
                    offset += 8
                    if (canBusIdx.toInt() == 0) {
                        connector.bmsLogProcess(id, data, len)
                    }else if (canBusIdx.toInt() == 1){
                        connector.evcLogProcess(id, data, len)
                    }
                    remain = remain - 13
                }

            }
        }
        // The acknowledgement is sent even for duplicate or out-of-range packets.
        if (am != 0) {//回复应答
            connector.sendMessage(
                MessageBuilder.dataTransferResponse(message.ccuId, message.data[0].toInt() and 0xf, sn)
            )
        }
    }

    companion object {

        /**
         * Filled by connectorInit and read by the ccu-receiver thread and by the static accessors.
         */
        private val connectors: MutableList<Connector> = ArrayList()

        @JvmStatic
        fun getConnector(connectorIdx: Int): Connector {
            return if (connectorIdx >= 0 && connectorIdx < connectors.size) {
                connectors[connectorIdx]
            } else {
                Connector()
            }
        }

        @JvmStatic
        fun getConnectorCount(): Int {
            return connectors.size
        }

        @JvmStatic
        fun getConnectorStatusData(connectorIdx: Int): StatusData {
            return if (connectorIdx >= 0 && connectorIdx < connectors.size) {
                connectors[connectorIdx].statusData
            } else {
                StatusData()
            }
        }
    }
}
