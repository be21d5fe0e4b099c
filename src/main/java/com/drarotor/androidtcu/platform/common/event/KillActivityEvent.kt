package com.drarotor.androidtcu.platform.common.event

/** Asks the screen named by name (e.g. "MainActivity") to finish. */
data class KillActivityEvent(val name: String)
