/*
 * Holds one reassignable boolean flag, which is true by default when built without arguments.
 */
package com.drarotor.androidtcu.bean.event

data class SignalEvent(var isLine: Boolean = true)
