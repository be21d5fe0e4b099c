package com.drarotor.androidtcu.bean.event

//交易信息事件
data class TransactionEvent(
    var type:Int, //1: vin交易  2:卡交易
    var gunNo:Int = 0,
    var param:String = ""//vin交易时候为vin字段  卡交易时为卡号字段
)
