/*
 * Not a suspend function; it only forwards "C,SET,1" to NayaxPosUtils.sendCommand.
 */
package com.drarotor.androidtcu.service.nayax

// NayaxPosUtils.handleMessage 中启动的协程逻辑块
fun handleMessageSetOne4() {
    NayaxPosUtils.sendCommand("C,SET,1")
}
