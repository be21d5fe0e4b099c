/*
 * Holds one mutable integer connected value, compared and printed by value.
 */
package com.drarotor.androidtcu.platform.ailuo.event

data class PlatfarmConnectedEvent(var connected: Int)
