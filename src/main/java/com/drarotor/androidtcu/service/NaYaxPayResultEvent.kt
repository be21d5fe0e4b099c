/*
 * Immutable payment outcome: success flag, Float amount and integer item id.
 */
package com.drarotor.androidtcu.service

data class NaYaxPayResultEvent(
  val success: Boolean,
  val amount: Float,
  val itemId: Int
)
