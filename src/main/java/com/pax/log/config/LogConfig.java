package com.pax.log.config;

/**
 * Where the log file goes: its folder, file name prefix, and whether one file is kept.
 */
public abstract class LogConfig {
    public String fileLogPath;

    public String fileNamePrefix;

    public boolean singleFile;
}
