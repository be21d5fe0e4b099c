/*
 * Immutable command: a name, its parameters and a timestamp kept as text.
 */
package com.drarotor.androidtcu.platform.common.event

data class CommandMessage(
    val commandName: String,
    val paras: CommandParas,
    val timestamp: String
)
