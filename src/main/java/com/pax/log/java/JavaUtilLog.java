/*
 * A FileLogAdapter backed by a java.util.logging Logger. Console calls become "tag: msg" records
 * at JavaLogLevel levels and are printed by a ConsoleHandler with its own formatter. The *tf file
 * calls still go through the inherited FileLogger. init builds the logger and replaces any earlier
 * console handler.
 */
package com.pax.log.java;

import com.pax.log.FileLogAdapter;
import com.pax.log.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class JavaUtilLog extends FileLogAdapter {

    public volatile Logger logger;

    public volatile FileHandler fileHandler = null;

    public volatile ConsoleHandler consoleHandler = null;

    public JavaUtilLog() {
        init(null);
    }

    public JavaUtilLog(String loggerName) {
        init(loggerName);
    }

    public final synchronized void init(String loggerName) {
        // An empty name gives a fresh anonymous logger, which is not shared. A named logger comes
        // from Logger.getLogger, which returns the same instance for the same name across the JVM.
        logger = LogUtils.isEmpty(loggerName) ? Logger.getAnonymousLogger() : Logger.getLogger(loggerName);
        // consoleHandler is null on the first init, so this removal only runs when init is called
        // again.
        if (null != consoleHandler) {
            logger.removeHandler(consoleHandler);
            consoleHandler.close();
        }
        consoleHandler = new ConsoleHandler();
        consoleHandler.setLevel(Level.ALL);
        consoleHandler.setFormatter(this.new ConsoleFormatter());
        logger.addHandler(consoleHandler);
        // Turning off parent handlers stops the root logger's default handler from printing each
        // record a second time.
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.FINEST);
    }

    /**
     * 拼接tag与消息,消息为null时以空串代替
     *
     * @param tag
     * @param msg
     * @return
     */
    public static String formatMessage(String tag, String msg) {
        // formatMessage("Main", null) returns "Main: ".
        return tag + ": " + (null == msg ? "" : msg);
    }

    @Override
    public void v(String tag, String msg) {
        logger.log(JavaLogLevel.VERBOSE, formatMessage(tag, msg));
    }

    @Override
    public void d(String tag, String msg) {
        logger.log(JavaLogLevel.DEBUG, formatMessage(tag, msg));
    }

    @Override
    public void i(String tag, String msg) {
        logger.log(JavaLogLevel.INFO, formatMessage(tag, msg));
    }

    @Override
    public void w(String tag, String msg) {
        logger.log(JavaLogLevel.WARN, formatMessage(tag, msg));
    }

    @Override
    public void e(String tag, String msg) {
        logger.log(JavaLogLevel.ERROR, formatMessage(tag, msg));
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        logger.log(JavaLogLevel.ERROR, formatMessage(tag, msg), tr);
    }

    public final class ConsoleFormatter extends Formatter {

        @Override
        public String format(LogRecord record) {
            // A new SimpleDateFormat is made on each call because that class is not thread-safe to
            // share.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
            String timestamp = sdf.format(new Date(record.getMillis()));
            int threadID = record.getThreadID();
            // An anonymous logger's name is null, so %s prints "null" in the logger-name slot.
            String line = String.format(Locale.US, "%s %d/%s %s/%s", timestamp,
                    threadID, record.getLoggerName(),
                    record.getLevel(),
                    record.getMessage())
                    + System.lineSeparator();
            // The stack trace is added after the line break, under the message.
            if (null != record.getThrown()) {
                StringWriter sw = new StringWriter();
                record.getThrown().printStackTrace(new PrintWriter(sw));
                line += sw.toString();
            }
            return line;
        }
    }

    public final class TimestampFormatter extends Formatter {
        @Override
        public String format(LogRecord record) {
            // This uses the time of formatting, not record.getMillis() as ConsoleFormatter does,
            // with a four-digit year.
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
            String dateNowStr = sdf.format(d);
            return "[" + dateNowStr + "]" + record.getMessage() + System.lineSeparator();
        }
    }

}
