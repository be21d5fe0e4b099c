package com.drarotor.androidtcu.andserver.model

/**
 * 卡信息
 */
data class CardInfo(val id:String,val sn:String)
