/*
 * Turns each heartbeat tick into a message and sends it through client.sendCMD, but only while
 * ServerInfo.serverStatus is true; ticks arriving otherwise are dropped. The message is a fixed
 * prefix, the device number, the tick counter in hex, and the plug state of each connector.
 * BlueUtils.sendCCData then wraps the message before it is sent.
 */
package com.drarotor.androidtcu.net.client

import com.drarotor.androidtcu.ccu.ConnectorService
import com.drarotor.androidtcu.service.ServerInfo
import com.drarotor.androidtcu.utils.BlueUtils
import com.drarotor.androidtcu.utils.MmkvUtils

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集心跳：构造心跳消息并通过 sendCMD 发出
 */
class HeartBeatCollector(private val client: HJLCCTCPClient) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        if (ServerInfo.serverStatus) {
            // 构造心跳消息
            var msgLocal =
                "0301660000000000${MmkvUtils.getDeviceNumberHex()}${BlueUtils.padEndFix(value.toString(16), 2)}"
            var s = "" //01 插枪 00 未插枪
            // One pair per connector, in index order: with three connectors and only the first
            // plugged in, s is "010000".
            for (i in 0 until ConnectorService.getConnectorCount()) {
                s += if (ConnectorService.getConnector(i).getStatusData().plugIn) "01" else "00"
            }
            msgLocal += BlueUtils.padEndFix(s, 16)
            client.logger.debug("=====102=====发送心跳消息")
            msgLocal = BlueUtils.sendCCData(msgLocal)

            client.sendCMD(msgLocal)
        }
    }
}
