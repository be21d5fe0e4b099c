/*
 * Abstract base whose subclasses override printValues to supply text that processorResponseData
 * logs.
 */
package com.drarotor.androidtcu.platform.common

import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import org.slf4j.LoggerFactory

abstract class BaseData {

    /**
     * 处理平台下发的数据后打印日志
     */
    open fun processorResponseData(){
        // Nothing is logged for the default empty text or when IS_PRINT_LOG is false; printValues
        // is invoked twice here.
        if (printValues().isNotEmpty() && PlatformTypeTag.IS_PRINT_LOG) LoggerFactory.getLogger(PlatformTypeTag.TAG).info(printValues())

    }

    /**
     * 处理平台下发的数据后打印数据
     */
    open fun printValues():String{
     return ""
    }



}
