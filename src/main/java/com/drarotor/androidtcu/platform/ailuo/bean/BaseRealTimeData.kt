package com.drarotor.androidtcu.platform.ailuo.bean

import com.drarotor.androidtcu.platform.common.BaseData

/**
 * 实体基类
 */
open class BaseRealTimeData(
    var devicType: Int = 4, //设备类型
    var gatewayType: Int = 4, //网关类型
    var deviceModel: Int = 801, //设备型号
    var deviceName: String = "", //设备名称
    var deviceSn: String = "", //设备sn
    var tsTimeStamp: Long = 0,
    var tsDateTime: Long = 0,
    var taskId: Long? = null,
) : BaseData()
