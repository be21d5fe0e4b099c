/*
 * Two-way translation between a protocol's command strings and BusinessType, with one
 * implementation chosen per protocol.
 */
package com.drarotor.androidtcu.platform.core.command

import com.drarotor.androidtcu.platform.constants.BusinessType

interface CommandStrategy {
    fun fromCommand(command: String): BusinessType
    fun getCommand(businessType: BusinessType): String
}
