/*
 * Base for byte-mapped message types, read and written little-endian; a subclass overrides
 * printValues to give a text dump, which the default processorResponseData logs.
 */
package com.drarotor.androidtcu.platform.ykc.common

import com.github.misterchangray.core.annotation.MagicClass
import com.github.misterchangray.core.enums.ByteOrder
import com.drarotor.androidtcu.platform.constants.PlatformTypeTag
import org.slf4j.LoggerFactory

@MagicClass(byteOrder = ByteOrder.LITTLE_ENDIAN)
abstract class BaseMagic {

    open fun printValues(): String = ""

    open fun processorResponseData(messageBody: MessageBody, frame: DataFrame) {
        // Logs only when the dump is non-empty and the logging flag is on.
        if (printValues().isNotEmpty() && PlatformTypeTag.IS_PRINT_LOG) {
            LoggerFactory.getLogger(PlatformTypeTag.TAG).info(printValues())
        }
    }
}
