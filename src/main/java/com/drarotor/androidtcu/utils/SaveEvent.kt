/*
 * A value holder with generated equality and copy; param defaults to 0.
 */
package com.drarotor.androidtcu.utils

data class SaveEvent(val happen: Boolean, val code: Int, val connectorIdx: Int, val level: Int, val type: Int, val param: Int = 0){

}
