/*
 * Bundles two mutable integer offsets with a time zone string.
 */
package com.drarotor.androidtcu.platform.ailuo.event

data class SysTimeEvent(var offset:Int,var offset1:Int,var timeZone:String)
