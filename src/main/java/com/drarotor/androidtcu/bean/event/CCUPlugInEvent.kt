/*
 * Pairs a mutable connector index with a plug-in flag, and both are required.
 */
package com.drarotor.androidtcu.bean.event

data class CCUPlugInEvent(var connectorIdx: Int, var plugIn: Boolean)
