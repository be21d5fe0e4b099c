/*
 * Calls NayaxPosUtils.handleLinkLoss once, with no arguments and no suspension of its own.
 */
package com.drarotor.androidtcu.service.nayax

// NayaxPosUtils.initInternal 中启动的协程逻辑块
fun initInternalLinkLoss3() {
    NayaxPosUtils.handleLinkLoss()
}
