package com.drarotor.androidtcu.andserver.model

import com.google.gson.annotations.SerializedName

/**
 * 枪设置信息
 */
data class ConnectorBody(
    @SerializedName("connector") var connector: List<Connector>,
    @SerializedName("connectorCnt") var connectorCnt: Int
)
