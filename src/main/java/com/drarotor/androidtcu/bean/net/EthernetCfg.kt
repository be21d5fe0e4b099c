/*
 * Bundles the Ethernet item list with cellular settings; by default there is one default item and
 * defaultNetwork is "none".
 */
package com.drarotor.androidtcu.bean.net

data class EthernetCfg @JvmOverloads constructor(
    val ethernet: List<EthernetCfgItem> = listOf(
        EthernetCfgItem()
    ),
    var cellular: CellularConfig = CellularConfig(),
    var defaultNetwork: String = "none"
)
