/*
 * Data class holding one mutable gun index, so its value can be changed after construction.
 */
package com.drarotor.androidtcu.platform.common.event

data class RefreshAdapterEvent(
    var gunIndex:Int
)
