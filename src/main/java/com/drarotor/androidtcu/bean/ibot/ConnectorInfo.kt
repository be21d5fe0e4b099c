package com.drarotor.androidtcu.bean.ibot

/**
 * iBot 枪口信息
 *
 * @property id 枪口编号
 * @property sta 枪状态
 */
data class ConnectorInfo(
    val id: Int,
    val sta: Int
)
