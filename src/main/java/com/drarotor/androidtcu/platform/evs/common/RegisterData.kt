/*
 * Carries a single registerCode string as an immutable value with data-class equality.
 */
package com.drarotor.androidtcu.platform.evs.common

data class RegisterData(val registerCode: String)
