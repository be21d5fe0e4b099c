/*
 * Exposes the device settings to the device-server SDK. serverConfig reads and writes MMKV-backed
 * values. Connector and system config are rebuilt on each read, from the database and from the
 * stored ethernet settings. callBack always resolves to SdkCallBackImpl.
 */
package com.drarotor.androidtcu.service.deviceserver

import com.drarotor.androidtcu.bean.db.DbManager
import com.drarotor.androidtcu.utils.MmkvUtils

object TCUSdk {
    private val connectorDao = DbManager.db.connectorDao()
    val callBack: SdkCallBack
        get() = SdkCallBackImpl

    var serverConfig: ServerConfig
        get() {
            val stationId = MmkvUtils.getDeviceNumber()
            val addr = MmkvUtils.getCCAddress()
            val port = MmkvUtils.getCCPort()
            return ServerConfig(stationId, addr, port)
        }
        set(value) {
            // Only changed fields are saved, and any number of changes triggers a single reboot.
            // For example, changing only the port writes the port and reboots once, while setting
            // identical values does nothing.
            var reboot = false
            if (value.stationId != MmkvUtils.getDeviceNumber()) {
                MmkvUtils.saveDeviceNumber(value.stationId)
                reboot = true
            }
            if (value.addr != MmkvUtils.getCCAddress()) {
                MmkvUtils.setCCAddress(value.addr)
                reboot = true
            }
            if (value.port != MmkvUtils.getCCPort()) {
                MmkvUtils.setCCPort(value.port)
                reboot = true
            }
            if (reboot) {
                callBack.reboot(false)
            }
        }
    val connectorConfig: ConnectorConfigAll
        get() {
            val connectors = connectorDao.getAllConnector()
            val all = mutableListOf<ConnectorConfig>()

            for (connector in connectors) {
                // Only the connector index is carried into each entry.
                all.add(ConnectorConfig(connector.connectorIdx))
            }
            return ConnectorConfigAll(all)
        }

    val systemConfig: SystemConfig
        get() {
            val mmkvEthernetCfg = MmkvUtils.getEthernetCfg()
            val list = mutableListOf<EthernetName>()
            for (item in mmkvEthernetCfg.ethernet) {
                list.add(EthernetName(item.name))
            }

            return SystemConfig(list)
        }

}
