package com.drarotor.androidtcu.platform.ykc.mesg.bean.ykc2

//单个费率段
data class FeeSegment(val unitPrice: ByteArray, val energy: ByteArray, val lossEnergy: ByteArray,
    val amount: ByteArray)
