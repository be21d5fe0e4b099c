package com.drarotor.androidtcu.bean.event

//告警事件
data class WarningEvent(val isWarning:Boolean)
