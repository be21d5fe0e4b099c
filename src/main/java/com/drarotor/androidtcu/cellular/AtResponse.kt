/*
 * Holds one AT command's result: the cleaned reply text and whether it ended in OK.
 */
package com.drarotor.androidtcu.cellular

data class AtResponse(var response: String = "", var isSuccess: Boolean = false)
