/*
 * Keeps the current file logger for one unit, rebuilding it, writing to it and stopping it under
 * the object's own lock, and formats CAN frames as CSV rows. init must run first or loggerBuild
 * does nothing. loggerBuild stops any previous logger, restarts row numbering and builds a new
 * one. stop clears the field at once, so later log calls are dropped, and runs the rollover and
 * cleanup on a new thread.
 */
package com.drarotor.androidtcu.ccu.logger;

import com.drarotor.androidtcu.ccu.Log;
import com.drarotor.androidtcu.utils.canbus.CanFrame;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public class LoggerUtil {
    public int ccuIndex;
    public int canIndex;

    public String logFileName;
    public LoggerBuilder builder;
    public Logger logger;

    public void init(int ccuIndex, String logFileName, String logFileSuffix, boolean logTime) {
        this.ccuIndex = ccuIndex;
        this.logFileName = logFileName;
        builder = new LoggerBuilder(ccuIndex, logFileName, logFileSuffix, logTime);
    }

    public void init(int ccuIndex, String logFileName, String logFileSuffix) {
        init(ccuIndex, logFileName, logFileSuffix, false);
    }

    public void loggerBuild() {
        synchronized (this) {
            if (builder == null) {
                return;
            }
            if (logger != null) {
                logger.stop();
            }
            canIndex = 0;
            logger = builder.getLogger();
        }
    }

    public void log(String log) {
        synchronized (this) {
            if (logger != null) {
                logger.write(log);
            }
        }
    }

    public void stop() {
        synchronized (this) {
            Logger logger = this.logger;
            if (logger != null) {
                // The old logger is captured in a local because the field is cleared right after
                // the thread starts.
                new Thread(() -> {
                    try {
                        int idx = Math.max(ccuIndex, 0);
                        Log.logger.info("stop ccu{} logger {} ...", idx, logFileName);
                        logger.stop();
                        Log.logger.info("stop ccu{} logger {} success", idx, logFileName);
                    } catch (Exception e) {
                        Log.logger.error("LoggerUtil stop error", e);
                    }
                }).start();
                this.logger = null;
            }
        }
    }

    /**
     * Example: the first row after a build, with id 0x123 and length 8, gives
     * 1,="<HH:mm:ss.SSS>",,,,00000123,,,8, then the data bytes. The ="..." form keeps spreadsheets
     * from converting the time. %02x prints a negative byte as its unsigned value, e.g. -1 as ff.
     * data needs at least eight entries.
     */
    public String canFrameToCsv(long canId, byte[] data, int dataLen) {
        final LocalDateTime now = LocalDateTime.now();
        canIndex++;
        String dateTime = now.format(DateTimeFormatter.ofPattern("HH:mm:ss.SSS"));
        return String.format(Locale.getDefault(), "%d,=\"%s\",,,,%08x,,,%d,%02x %02x %02x %02x %02x %02x %02x %02x\n"
                , canIndex, dateTime, canId, dataLen, data[0], data[1], data[2], data[3]
                , data[4], data[5], data[6], data[7]);
    }

    public String canFrameToCsv(CanFrame canFrame) {
        return canFrameToCsv(canFrame.canId, canFrame.data, canFrame.dataLen);
    }
}
