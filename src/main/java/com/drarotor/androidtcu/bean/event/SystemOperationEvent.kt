package com.drarotor.androidtcu.bean.event

//掉电后系统操作事件
data class SystemOperationEvent(
    val code:Int//1:升级 2:校验刷卡器 3:清理控制器数据
)
