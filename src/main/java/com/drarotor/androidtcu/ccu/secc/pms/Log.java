/*
 * Holds the shared SLF4J logger for the "secc.pms" logging category.
 */
package com.drarotor.androidtcu.ccu.secc.pms;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log {
    public final static Logger logger = LoggerFactory.getLogger("secc.pms");
}
