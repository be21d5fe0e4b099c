package com.drarotor.androidtcu.bean.ibot

/**
 * iBot 报文BizType常量
 */
object IbotBizType {
    /** 开始充电指令 */
    const val BEGIN = "BEGIN"
    
    /** 充电心跳 */
    const val STATE = "STATE"
    
    /** 充电结束/订单 */
    const val END = "END"
    
    /** 预约充电指令 */
    const val ORDER = "ORDER"
}
