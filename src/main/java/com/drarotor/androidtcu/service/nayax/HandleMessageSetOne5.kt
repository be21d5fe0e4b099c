/*
 * Forwards the "C,SET,1" command to NayaxPosUtils.sendCommand; it does not suspend.
 */
package com.drarotor.androidtcu.service.nayax

// NayaxPosUtils.handleMessage 中启动的协程逻辑块
fun handleMessageSetOne5() {
    NayaxPosUtils.sendCommand("C,SET,1")
}
