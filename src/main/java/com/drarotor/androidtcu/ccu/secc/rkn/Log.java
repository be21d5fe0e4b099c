/*
 * Holds the shared SLF4J logger for the "secc.rkn" logging category.
 */
package com.drarotor.androidtcu.ccu.secc.rkn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Log {
    public final static Logger logger = LoggerFactory.getLogger("secc.rkn");
}
