package com.drarotor.androidtcu.bean.event

/**
 *电源状态
 */
data class PowerEvent(val powerOn: Boolean)
