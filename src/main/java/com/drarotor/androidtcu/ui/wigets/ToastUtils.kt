/*
 * Declares an empty singleton object with no members.
 */
package com.drarotor.androidtcu.ui.wigets

object ToastUtils
