/*
 * Carries a single Boolean hide flag in a small data class.
 */
package com.drarotor.androidtcu.andserver.model

data class ControlBody(var hide: Boolean)
