/*
 * Appends formatted log lines to text files under a configured directory, one file per day or one
 * single file, and prunes dated files older than a day limit. log runs on the calling thread only
 * to find the source location, then queues the write on one background thread. writeLogFor builds
 * the line, picks the file, enforces the size cap and then prunes old files. configure must set
 * logPath first; until then every entry is dropped with a message on standard error.
 */
package com.pax.log;

import androidx.annotation.RestrictTo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 写日志到本地.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FileLogger {
    public static final String LEVEL_VERBOSE = "V";
    public static final String LEVEL_DEBUG = "D";
    public static final String LEVEL_INFO = "I";
    public static final String LEVEL_WARN = "W";
    public static final String ERROR = "E";

    /**
     * 20971520 is 20 × 1024 × 1024 bytes; 0 turns the size check off, and setMaxSize keeps
     * negatives out.
     */
    public int maxSize = 20971520; // 20M
    /**
     * Extra frames to skip above the caller of the level method when log picks the source
     * location.
     */
    public int callerStackTraceHierarchy;
    public String logPath = null;
    public String logPrefix = "";
    public boolean singleFile = false;
    /**
     * Files dated maxDay or more whole days before today are deleted; 0 turns pruning off.
     */
    public int maxDay = 30;
    /**
     * When set with at least one name, log calls LogUtils.getCaller to skip frames of the
     * registered classes instead of taking a fixed frame.
     */
    public LogRegistry callerFilter;
    /**
     * SimpleDateFormat is not thread-safe; entries queued by log format with these only on the
     * single writeExecutor thread.
     */
    public final SimpleDateFormat dailyFileDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public final SimpleDateFormat logLineDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    public static final String FILE_EXTENSION = ".log";

    /**
     * Writes queued by log run one at a time in submission order.
     */
    public ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    public final void setCallerFilter(LogRegistry callerFilter) {
        this.callerFilter = callerFilter;
    }

    public final void configure(String logPath, String logPrefix, boolean singleFile) {
        this.logPath = logPath;
        // A null or empty prefix becomes "", so a single-file logger with no prefix writes to
        // ".log".
        this.logPrefix = LogUtils.isEmpty(logPrefix) ? "" : logPrefix;
        this.singleFile = singleFile;
    }

    public final void setCallerStackTraceHierarchy(int hierarchy) {
        this.callerStackTraceHierarchy = hierarchy;
    }

    public final void setMaxDay(int maxDay) {
        // Negative values are ignored and the previous limit stays.
        if (maxDay >= 0) {
            this.maxDay = maxDay; // 最多保存maxDay天的日志
        }
    }

    public final void setMaxSize(int maxSize) {
        if (maxSize >= 0) {
            this.maxSize = maxSize; // 最大只允许到多少
        }
    }

    /**
     * 记录详细日志.
     *
     * @param tag 日志标识
     * @param str 日志内容
     */
    public void v(String tag, String str) {
        log(LEVEL_VERBOSE, tag, str);
    }

    /**
     * 记录调试日志.
     *
     * @param tag 日志标识
     * @param str 日志内容
     */
    public void d(String tag, String str) {
        log(LEVEL_DEBUG, tag, str);
    }

    /**
     * 记录信息日志.
     *
     * @param tag 日志标识
     * @param str 日志信息
     */
    public void i(String tag, String str) {
        log(LEVEL_INFO, tag, str);
    }

    /**
     * 记录警告日志.
     *
     * @param tag 日志标识
     * @param str 日志信息
     */
    public void w(String tag, String str) {
        log(LEVEL_WARN, tag, str);
    }

    /**
     * 记录错误日志.
     *
     * @param tag 日志标识
     * @param str 日志信息
     */
    public void e(String tag, String str) {
        log(ERROR, tag, str);
    }

    /**
     * 记录异常日志.
     *
     * @param tr 异常内容
     */
    public void exception(Throwable tr) {
        log(ERROR, "Exception:", LogUtils.getStackTraceString(tr));
    }

    public final void log(final String level, final String tag, final String message) {
        // Index 0 is log itself and 1 the level method such as d, so 2 plus the configured offset
        // is the code that called the level method.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        int hierarchy = 2 + callerStackTraceHierarchy; // 2层：log -> 日志级别方法
        // With no filter, or an empty one, the fixed index is used directly.
        final StackTraceElement caller = !(callerFilter == null || callerFilter.names.isEmpty())
                ? LogUtils.getCaller(callerFilter, elements, hierarchy) : elements[hierarchy];
        // Source details and thread id must be read here on the calling thread, since the worker
        // thread would see its own stack and id.
        final String fileName = caller.getFileName();
        final int lineNumber = caller.getLineNumber();
        final String methodName = caller.getMethodName();
        final long threadId = Thread.currentThread().getId();

        // Settings such as logPath, prefix and limits are read from this instance only when the
        // task runs, so changes made after this call still affect the write.
        writeExecutor.submit(new Runnable() {
            @Override
            public void run() {
                writeLogFor(FileLogger.this, level, tag, message, fileName, lineNumber, methodName, threadId);
            }
        });
    }

    /**
     * 写日志
     */
    public final void writeLogEntry(String level, String tag, String message, String fileName, int lineNumber,
                                    String methodName, long threadId) {
        // Same steps as writeLogFor, but run on the calling thread instead of the write executor.
        if (LogUtils.isEmpty(logPath)) {
            System.err.println("logPath is empty，未初始化LogToFile");
            return;
        }

        String filename = singleFile ? (logPrefix + FILE_EXTENSION)
                : (logPrefix + dailyFileDateFormat.format(new Date()) + FILE_EXTENSION);
        String strDate = logLineDateFormat.format(new Date());
        String strMessage = String.format(Locale.ENGLISH, "[%s] %s %s[%d](%s)[%d]%s %s\n", strDate, level, fileName,
                lineNumber, methodName, threadId, tag, message);

        File dir = new File(logPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String file = logPath + File.separator + filename;
        if (maxSize > 0) {
            File logFile = new File(file);
            if (logFile.length() > maxSize) { // 超过最大尺寸后停止记录
                deleteExpiredLogs(logPath);
                return;
            }
        }

        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            fos = new FileOutputStream(file, true);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(strMessage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        deleteExpiredLogs(logPath);
    }

    /**
     * 删除过期日志
     */
    public final void deleteExpiredLogs(String strDir) {
        File dir = new File(strDir);
        if (dir.isDirectory()) {
            // 1. 取得现在时间
            Date date = new Date();
            DateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            // 3. 遍历文件夹
            if (maxDay == 0) {
                // maxDay 0 means keep everything, so this returns before any file is listed.
                return;
            }
            File[] files = dir.listFiles();
            Pattern mPattern = Pattern.compile("[^0-9]");
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        continue;
                    }
                    String log = files[i].getName();
                    if (log.endsWith(".log")) {
                        Matcher m = mPattern.matcher(log);
                        // Every non-digit is removed, so a daily name of prefix, yyyyMMdd and
                        // ".log" leaves just the eight date digits; digits in the prefix stay and
                        // change what is parsed, and a name with no digits fails to parse and is
                        // left alone.
                        String dateName = m.replaceAll("").trim();
                        try {
                            Date childDate = mSimpleDateFormat.parse(dateName);
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(childDate);
                            // Both dates are moved to local midnight so the difference counts
                            // calendar days rather than elapsed hours.
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);

                            Calendar current = Calendar.getInstance();
                            current.setTime(date);
                            current.set(Calendar.HOUR_OF_DAY, 0);
                            current.set(Calendar.MINUTE, 0);
                            current.set(Calendar.SECOND, 0);
                            current.set(Calendar.MILLISECOND, 0);
                            // 86,400,000 ms per day; with maxDay 30, a file dated 30 days before
                            // today gives diff 30 and is deleted, while one dated 29 days back
                            // gives 29 and is kept.
                            int diff = (int) ((current.getTime().getTime() - cal.getTime().getTime())
                                    / (1000 * 60 * 60 * 24));
                            if (diff >= maxDay) {
                                // delete
                                files[i].delete();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns whole days from start's midnight to end's midnight, negative when end is earlier;
     * any time on one day to any time on the next gives 1.
     */
    public static int daysBetween(Date start, Date end) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        Calendar day = Calendar.getInstance();
        day.setTime(end);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long diff = (day.getTime().getTime() - cal.getTime().getTime()) / (1000 * 60 * 60 * 24);
        return (int) diff;
    }

    /**
     * Static form of writeLogEntry that takes the logger explicitly; it is what the write executor
     * runs for each entry queued by log.
     */
    public static void writeLogFor(FileLogger self, String level, String tag, String message, String fileName,
                                   int lineNumber, String methodName, long threadId) {
        // Without a directory the entry is lost and no pruning runs.
        if (LogUtils.isEmpty(self.logPath)) {
            System.err.println("logPath is empty，未初始化LogToFile");
            return;
        }

        // With singleFile every entry goes to prefix plus ".log"; otherwise the current day in
        // yyyyMMdd is inserted, so writing moves to a new file at local midnight.
        String filename = self.singleFile ? (self.logPrefix + FILE_EXTENSION)
                : (self.logPrefix + self.dailyFileDateFormat.format(new Date()) + FILE_EXTENSION);
        String strDate = self.logLineDateFormat.format(new Date());
        // Yields lines like "[MM-dd HH:mm:ss.SSS] I Foo.java[42](run)[7]tag message", with no
        // space between the thread id bracket and the tag.
        String strMessage = String.format(Locale.ENGLISH, "[%s] %s %s[%d](%s)[%d]%s %s\n", strDate, level, fileName,
                lineNumber, methodName, threadId, tag, message);

        File dir = new File(self.logPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String file = self.logPath + File.separator + filename;
        // Once the file is larger than maxSize bytes the entry is dropped but pruning still runs;
        // a daily file resumes with the next day's new file, while a single file stays stopped
        // until it shrinks or is removed.
        if (self.maxSize > 0) {
            File logFile = new File(file);
            if (logFile.length() > self.maxSize) { // 超过最大尺寸后停止记录
                self.deleteExpiredLogs(self.logPath);
                return;
            }
        }

        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            // true opens in append mode so earlier entries are kept; the writer uses the platform
            // default charset.
            fos = new FileOutputStream(file, true);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(strMessage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    // Closing the writer flushes the line and also closes fos, so the second close
                    // below has no further effect.
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Pruning runs after every write attempt, whether the write succeeded or failed.
        self.deleteExpiredLogs(self.logPath);
    }
}
