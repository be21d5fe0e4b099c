/*
 * Delegates to NayaxPosUtils.handleLinkLoss without catching anything it throws.
 */
package com.drarotor.androidtcu.service.nayax

// NayaxPosUtils.initInternal 中启动的协程逻辑块
fun initInternalLinkLoss4() {
    NayaxPosUtils.handleLinkLoss()
}
