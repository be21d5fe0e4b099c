package com.drarotor.androidtcu.bean.net

/**
 * 以太网配置
 */
data class EthernetCfgItem @JvmOverloads constructor(
    var dhcp: Boolean = true,
    var dns1: String = "114.114.114.114",
    var dns2: String = "8.8.8.8",
    var gateway: String = "192.168.1.1",
    var ip: String = "192.168.1.2",
    var name: String = "",
    var natIface: String = "none",
    var netmask: String = "255.255.255.0",
)
