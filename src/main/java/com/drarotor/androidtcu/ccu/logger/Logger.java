/*
 * Wraps a logback logger and its rolling file appender so text can be written to one log and later
 * closed. write forwards text at info level and records that something was written. stop detaches
 * and stops the appender; only if something was written since creation does it first roll the file
 * over, then prune the directory at logPath. The started flag makes write and later stop calls do
 * nothing after the first stop.
 */
package com.drarotor.androidtcu.ccu.logger;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.RollingPolicy;

import com.drarotor.androidtcu.ccu.Log;

import java.io.File;
import java.util.Arrays;

public class Logger {
    public final ch.qos.logback.classic.Logger logger;
    public final RollingFileAppender<ILoggingEvent> rollingFileAppender;
    public final String logPath;
    public int maxHistory;//log文件最大保存数量
    public boolean rollOver;
    public boolean started;

    public Logger(ch.qos.logback.classic.Logger logger,
                  RollingFileAppender<ILoggingEvent> rollingFileAppender, String logPath) {
        this.logger = logger;
        this.rollingFileAppender = rollingFileAppender;
        this.logPath = logPath;
        this.maxHistory = 300;
        this.rollOver = false;
        this.started = true;
    }

    public final void removeOldLogs() {
        try {
            File file = new File(logPath);
            File[] files = file.listFiles();
            // listFiles gives null when logPath is not a readable directory.
            if (files == null || files.length + 1 <= maxHistory) {
                return;
            }
            // Sorts oldest first by modification time, comparing the sign so a large long
            // difference is never truncated.
            Arrays.sort(files, (o1, o2) -> {
                long diff = o1.lastModified() - o2.lastModified();
                if (diff > 0) {
                    return 1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return -1;
                }
            });
            // With maxHistory 300 and 305 files, this deletes the five oldest, leaving 300.
            for (int i = 0; i < files.length - maxHistory; i++) {
                if (!files[i].delete()) {
                    Log.logger.error("remove old log file failed: {}", files[i].getAbsolutePath());
                }
            }
        } catch (Exception e) {
            Log.logger.error("secc log remove old logs error", e);
        }
    }

    public void setMaxHistory(int maxHistory) {
        this.maxHistory = maxHistory;
    }

    public void updateFileNamePattern(String paattern) {
        RollingPolicy rollingPolicy = rollingFileAppender.getRollingPolicy();
        // Only a fixed-window policy takes the new pattern, and it is restarted so the pattern
        // applies; other policies are left alone.
        if (rollingPolicy instanceof FixedWindowRollingPolicy) {
            ((FixedWindowRollingPolicy) rollingPolicy).setFileNamePattern(paattern);
            ((FixedWindowRollingPolicy) rollingPolicy).start();
        }
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        // Detached first so no further events reach the appender being closed.
        logger.detachAppender(rollingFileAppender);
        if (rollOver) {
            rollingFileAppender.rollover();
            rollingFileAppender.stop();
            // Pruned after rollover so the newly rolled file is counted.
            removeOldLogs();
        } else {
            rollingFileAppender.stop();
        }
        rollOver = false;
    }

    public void write(String log) {
        if (!started) {
            return;
        }
        logger.info(log);
        rollOver = true;
    }
}
