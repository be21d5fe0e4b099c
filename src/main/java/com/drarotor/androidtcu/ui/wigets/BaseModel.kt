/*
 * Gives subclasses a replaceable OnProcessListener whose default only logs each processing stage.
 */
package com.drarotor.androidtcu.ui.wigets

import org.slf4j.Logger
import org.slf4j.LoggerFactory

open class BaseModel {
    val logger = LoggerFactory.getLogger("BaseModel")
    var onProcessListener: OnProcessListener<Any> = object : OnProcessListener<Any> {
        override fun onStart() {
            logger.info("###service开始处理###")
        }

        override fun onSuccess() {
            logger.info("###service处理成功###")
        }

        // Only the stage is logged; the error object and message are ignored.
        override fun onFailure(e: Any?, msg: String?) {
            logger.info("###service处理失败###")
        }

        override fun onComplete() {
            logger.info("###service处理完成###")
        }
    }
}
