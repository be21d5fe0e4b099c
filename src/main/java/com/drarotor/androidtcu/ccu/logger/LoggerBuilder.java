/*
 * Builds a logback file logger for one log stream: an appender writing a fixed file in a
 * per-stream directory, rolled at 100MB or on demand into a gzip archive named with the build
 * time. getLogBasePath picks the directory and getFileNamePattern the archive name. getLogger
 * configures and starts the policy, trigger and encoder before starting the appender, then
 * attaches it to an INFO logger that does not pass lines to parent appenders. A negative index
 * drops the number subdirectory and number suffix from paths.
 */
package com.drarotor.androidtcu.ccu.logger;

import android.os.Environment;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import com.drarotor.androidtcu.utils.MmkvUtils;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.slf4j.LoggerFactory;

public class LoggerBuilder {
    public final LoggerContext loggerContext;
    /**
     * Zero-based; paths and names show index + 1.
     */
    public final int index;
    public final String logFileName;
    public final String logFileSuffix;
    public final boolean logTime;//是否记录时间

    public LoggerBuilder(int index, String logFileName, String logFileSuffix, boolean logTime) {
        loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        this.index = index;
        this.logFileName = logFileName;
        this.logFileSuffix = logFileSuffix;
        this.logTime = logTime;
    }

    public LoggerBuilder(int index, String logFileName, String logFileSuffix) {
        this(index, logFileName, logFileSuffix, false);
    }

    /**
     * Example: logFileName "ccu" with index 1 gives <external storage><root path>/logs/ccu/2;
     * index -1 gives <external storage><root path>/logs/ccu.
     */
    public final String getLogBasePath() {
        String user = Environment.getExternalStorageDirectory().toString() + MmkvUtils.getRootPath() + "/logs/";
        return user + logFileName + (index >= 0 ? "/" + (index + 1) : "");
    }

    public String getFileNamePattern() {
        String logBasePath = getLogBasePath();
        // Taken once per call, so every archive of one built logger carries the same time.
        String dateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
        // %%i becomes the literal %i that the rolling policy replaces with its window index, and
        // the .gz ending makes logback gzip the archive; e.g. ccu2-<yyyyMMdd-HHmmss>-1.log.gz for
        // suffix ".log".
        return index >= 0 ?
                String.format(Locale.getDefault(), "%s/%s%d-%s-%%i%s", logBasePath, logFileName, index + 1,
                        dateTime, logFileSuffix + ".gz") :
                String.format(Locale.getDefault(), "%s/%s-%s-%%i%s", logBasePath, logFileName, dateTime,
                        logFileSuffix + ".gz");
    }

    public Logger getLogger() {
        String logBasePath = getLogBasePath();

        RollingFileAppender<ILoggingEvent> rollingFileAppender = new RollingFileAppender<>();
        rollingFileAppender.setContext(loggerContext);
        rollingFileAppender.setAppend(true);
        rollingFileAppender.setName(logFileName + "Logger" + (index + 1));
        rollingFileAppender.setFile(index >= 0 ?
                String.format(Locale.getDefault(), "%s/%s%d%s", logBasePath, logFileName, index + 1, logFileSuffix)
                : String.format(Locale.getDefault(), "%s/%s%s", logBasePath, logFileName, logFileSuffix));

        FixedWindowRollingPolicy fixedWindowRollingPolicy = new FixedWindowRollingPolicy();
        fixedWindowRollingPolicy.setContext(loggerContext);
        fixedWindowRollingPolicy.setFileNamePattern(getFileNamePattern());
        // A window of one: a second rollover under the same pattern replaces the earlier archive.
        fixedWindowRollingPolicy.setMinIndex(1);
        fixedWindowRollingPolicy.setMaxIndex(1);
        fixedWindowRollingPolicy.setParent(rollingFileAppender);
        fixedWindowRollingPolicy.start();

        rollingFileAppender.setRollingPolicy(fixedWindowRollingPolicy);

        SizeBasedTriggeringPolicy<ILoggingEvent> sizeBasedTriggeringPolicy = new SizeBasedTriggeringPolicy<>();
        sizeBasedTriggeringPolicy.setMaxFileSize(FileSize.valueOf("100MB"));
        sizeBasedTriggeringPolicy.setContext(loggerContext);
        sizeBasedTriggeringPolicy.start();

        rollingFileAppender.setTriggeringPolicy(sizeBasedTriggeringPolicy);

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        // Neither pattern has %n, so callers supply their own line endings.
        encoder.setPattern(logTime ? "%date - %msg" : "%msg");
        encoder.setCharset(StandardCharsets.UTF_8);
        encoder.setContext(loggerContext);
        encoder.start();

        rollingFileAppender.setEncoder(encoder);
        rollingFileAppender.start();

        // Same name as the appender; index -1 yields the number 0.
        ch.qos.logback.classic.Logger logger = loggerContext.getLogger(logFileName + "Logger" + (index + 1));
        logger.setAdditive(false);
        logger.setLevel(Level.INFO);

        logger.addAppender(rollingFileAppender);

        return new Logger(logger, rollingFileAppender, logBasePath);
    }
}
