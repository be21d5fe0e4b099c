package com.drarotor.androidtcu.bean.ibot

/**
 * iBot 定位来源类型常量
 *
 * 定位来源类型：
 * - 0: GNSS定位（全球导航卫星系统定位）
 * - 1: LBS定位（基于位置的服务定位，通过基站、WiFi等网络定位信号）
 */
object IbotLocationSource {
    /** GNSS定位（全球导航卫星系统定位） */
    const val GNSS = 0

    /** LBS定位（基于位置的服务定位，通过基站、WiFi等网络定位信号） */
    const val LBS = 1
}
