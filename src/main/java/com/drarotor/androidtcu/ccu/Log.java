/*
 * Holds one static SLF4J logger named ccu, used by FileTransfer.
 */
package com.drarotor.androidtcu.ccu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log {
    public static final Logger logger = LoggerFactory.getLogger("ccu");

}
