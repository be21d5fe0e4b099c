package com.drarotor.androidtcu.bean.device

/**
 * With the defaults, charging starts at 20% SOC and discharging stops at 15% SOC.
 */
data class HayLionEmsInfo(
    var stsStartSoc: Int = 99,//SOC开机阈值(%)
    var startChargeSoc: Int = 20,//SOC开始充电阈值(%)
    var stopDischargeSoc: Int = 15,//SOC停机阈值(%)
    var swWorkStatus: Int = 0,//当前工作状态 0: Standby; 1:放电；2:充电；3:待机
    var swPcsCtlType: Int = 0,//PCS控制状态 0: 无控制 ;1 放电；2 充电；3待机
    var swPcsRunType: Int = 0,//PCS运行状态0：无功率分配；1 ：PCS放电；2：PCS充电
    var pcsDcPower: Int = 0,//PCS直流功率(kW)
)
