package com.drarotor.androidtcu.platform.ykc.event

/** The platform asked for the real-time data of one gun. */
data class YkcRealTimeDataEvent(val gunIndex: Byte)
