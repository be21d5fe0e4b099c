/*
 * Shared SLF4J logger named netty_utils that the connection classes use.
 */
package com.drarotor.androidtcu.utils.nettyutils

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object Log {
    val logger: Logger = LoggerFactory.getLogger("netty_utils")
}
