/*
 * Groups the server, Ethernet list and cellular settings with the chosen default network into one
 * request body.
 */
package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName
import com.drarotor.androidtcu.bean.net.CellularConfig
import com.drarotor.androidtcu.bean.net.EthernetCfgItem

data class NetworkBody(
    @SerializedName("server")
    var server: Server,
    @SerializedName("ethernet")
    var ethernet: List<EthernetCfgItem> ,
    var cellular: CellularConfig,
    var defaultNetwork: String

)
