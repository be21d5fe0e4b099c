/*
 * Defines five java.util.logging levels with one-letter names for JavaUtilLog's console output.
 * Their values equal FINER, FINE, INFO, WARNING and SEVERE, so standard level filtering orders
 * them the same way.
 */
package com.pax.log.java;

import java.util.logging.Level;

public final class JavaLogLevel extends Level {

    public static final Level VERBOSE = new JavaLogLevel("V", 400);

    public static final Level DEBUG = new JavaLogLevel("D", 500);

    public static final Level INFO = new JavaLogLevel("I", 800);

    public static final Level WARN = new JavaLogLevel("W", 900);

    public static final Level ERROR = new JavaLogLevel("E", 1000);

    public JavaLogLevel(String name, int value) {
        super(name, value);
    }
}
