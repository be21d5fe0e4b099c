/*
 * Immutable pairing of a NaYaxService.State value with a text message.
 */
package com.drarotor.androidtcu.service

data class NaYaxStateEvent(
  val state: NaYaxService.State,
  val message: String
)
