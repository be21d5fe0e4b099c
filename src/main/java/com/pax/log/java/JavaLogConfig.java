package com.pax.log.java;

import com.pax.log.config.LogConfig;

/**
 * Log config that prints through java.util.logging (JavaUtilLog) with the named logger.
 */
public class JavaLogConfig extends LogConfig {
    public String loggerName;
}
