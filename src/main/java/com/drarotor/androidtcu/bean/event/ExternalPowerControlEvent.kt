package com.drarotor.androidtcu.bean.event

/**
 * 外部功控EVENT
 * @param isCanCharge 能否充电
 *
 */
data class ExternalPowerControlEvent(var isCanCharge: Boolean = true)
