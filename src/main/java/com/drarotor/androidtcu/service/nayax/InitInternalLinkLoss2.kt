/*
 * Forwards to NayaxPosUtils.handleLinkLoss and adds no delay or error handling.
 */
package com.drarotor.androidtcu.service.nayax

// NayaxPosUtils.initInternal 中启动的协程逻辑块
fun initInternalLinkLoss2() {
    NayaxPosUtils.handleLinkLoss()
}
