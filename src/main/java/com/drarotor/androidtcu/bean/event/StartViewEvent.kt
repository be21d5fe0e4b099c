/*
 * Holds a fixed view type and a reassignable gun index that defaults to zero.
 */
package com.drarotor.androidtcu.bean.event

data class StartViewEvent(val viewType: Int, var gunIdx: Int = 0)
