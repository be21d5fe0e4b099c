/*
 * Holds the shared SLF4J logger for the "4G" logging category.
 */
package com.drarotor.androidtcu.cellular;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log {
    public final static Logger logger = LoggerFactory.getLogger("4G");
}
