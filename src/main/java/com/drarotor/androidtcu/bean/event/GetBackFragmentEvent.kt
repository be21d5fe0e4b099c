package com.drarotor.androidtcu.bean.event

/**
 * 重置充电页面
 * "GetBackFragmentEvent(gunNo = 0)",
 * gunNo:枪序号 0代表直流1枪及直流2枪，1代表交流1枪
 */
data class GetBackFragmentEvent(
    var isResetData: Boolean = false, //是否重置充电页面
    var gunNo: Int = 0
)
