package com.drarotor.androidtcu.utils

/**
 * elecLoss is computed once, on first access to this object. A loss below 1 gets 1 added, so 0.05
 * becomes 1.05.
 */
object ConfigInfo {

    // bc模式是否开启
    var isBcDisMode = false

    // bc模式是否启动中 控制器反馈成功，心跳开始发送
    var isBcDisModeStart = false

    // bc模式是否只启动G4的物理按键 用于给tmp用的
    var isRemoteBcMode = false

    // bc信号枪号
    var bcMainGunNo = 1

    // RemoteChgCtroller 单双枪模式的结果
    var isG4BcMode1 = false
    var isG4BcMode2 = false

    // 本地bc模式是否开启
    var isBcMode = false

    // 损耗比 小于1时加1
    var elecLoss = if (MmkvUtils.getElecLoss() < 1f) MmkvUtils.getElecLoss() + 1f else MmkvUtils.getElecLoss()
}
