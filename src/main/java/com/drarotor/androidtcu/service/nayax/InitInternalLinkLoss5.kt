/*
 * A plain, non-suspending call that triggers NayaxPosUtils.handleLinkLoss and nothing more.
 */
package com.drarotor.androidtcu.service.nayax

// NayaxPosUtils.initInternal 中启动的协程逻辑块
fun initInternalLinkLoss5() {
    NayaxPosUtils.handleLinkLoss()
}
