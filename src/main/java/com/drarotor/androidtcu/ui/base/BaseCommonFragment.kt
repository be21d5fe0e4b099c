package com.drarotor.androidtcu.ui.base

import android.os.SystemClock

/** Shared click debounce of the home screens. */
object BaseCommonFragment {
    private const val MIN_CLICK_DELAY_TIME = 1000L
    private var lastClickTime = 0L

    /** True when called again within a second of the last accepted click. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_DELAY_TIME) return true
        lastClickTime = now
        return false
    }
}
