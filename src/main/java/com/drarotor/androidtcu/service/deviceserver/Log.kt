/*
 * One SLF4J logger, named rtty, shared by this package's classes.
 */
package com.drarotor.androidtcu.service.deviceserver

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object Log {
    val logger: Logger = LoggerFactory.getLogger("rtty")
}
