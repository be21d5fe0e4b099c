/*
 * Holds one reassignable flag, which is true when built without arguments.
 */
package com.drarotor.androidtcu.bean.event

data class SetCardEvent(var isSet: Boolean = true)
