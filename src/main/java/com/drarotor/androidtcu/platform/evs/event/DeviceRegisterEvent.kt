package com.drarotor.androidtcu.platform.evs.event

/**
 * EVS 设备注册结果：true 时已取得三元组，重新初始化命令控制台并连接平台
 */
data class DeviceRegisterEvent(val isRegister: Boolean)
