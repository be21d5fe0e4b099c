/*
 * Stand-in for MMKV (com.tencent:mmkv), whose served AAR only holds Android native libraries that
 * do not load on a desktop JVM or under Robolectric. It has the members the app calls: one
 * key-value store kept as a properties file under <files dir>/mmkv, written through on each change
 * and read again when another process has changed it (multi-process mode). initialize() stands
 * for a process start: every store forgets what it held in memory and reads its file again, from
 * the root the latest initialize() named.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1 << 0;
    public static final int MULTI_PROCESS_MODE = 1 << 1;

    private static String rootDir;
    private static MMKV defaultInstance;
    private static int started;

    private final String name;
    /**
     * Values are held here as text in a Properties table and saved as a properties file, not in
     * MMKV's memory-mapped binary file.
     */
    private final Properties values = new Properties();
    private File file;
    private long loadedAt = -1;
    private int loadedIn = -1;

    private MMKV(String name) {
        this.name = name;
    }

    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        dir.mkdirs();
        synchronized (MMKV.class) {
            rootDir = dir.getAbsolutePath();
            started++;
        }
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        return defaultMMKV(SINGLE_PROCESS_MODE, null);
    }

    /**
     * This stub ignores both mode and cryptKey and always returns the same plain-text store,
     * whereas MMKV encrypts the contents when a cryptKey is given.
     */
    public static synchronized MMKV defaultMMKV(int mode, String cryptKey) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV("mmkv.default");
        }
        return defaultInstance;
    }

    private synchronized String read(String key) {
        synchronized (MMKV.class) {
            if (loadedIn != started) {
                file = new File(rootDir, name);
                loadedIn = started;
                loadedAt = -1;
            }
        }
        // Another process's change is seen only through the file's modification time, whereas MMKV
        // shares its data between processes through its memory-mapped file.
        long modified = file.lastModified();
        if (modified != loadedAt) {
            values.clear();
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    values.load(in);
                } catch (IOException ignored) {
                    // an unreadable file reads as empty, as a fresh store does
                }
            }
            loadedAt = modified;
        }
        return values.getProperty(key);
    }

    private synchronized boolean write(String key, String value) {
        read(key);
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            values.store(out, null);
        } catch (IOException e) {
            return false;
        }
        boolean ok = tmp.renameTo(file);
        loadedAt = file.lastModified();
        return ok;
    }

    public boolean encode(String key, String value) {
        return write(key, value);
    }

    public boolean encode(String key, boolean value) {
        return write(key, String.valueOf(value));
    }

    public boolean encode(String key, int value) {
        return write(key, String.valueOf(value));
    }

    public boolean encode(String key, long value) {
        return write(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return write(key, String.valueOf(value));
    }

    public boolean encode(String key, double value) {
        return write(key, String.valueOf(value));
    }

    public String decodeString(String key, String defaultValue) {
        String v = read(key);
        return v == null ? defaultValue : v;
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String v = read(key);
        return v == null ? defaultValue : Boolean.parseBoolean(v);
    }

    public int decodeInt(String key, int defaultValue) {
        String v = read(key);
        try {
            return v == null ? defaultValue : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public float decodeFloat(String key, float defaultValue) {
        String v = read(key);
        try {
            return v == null ? defaultValue : Float.parseFloat(v);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String getString(String key, String defaultValue) {
        return decodeString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return decodeBool(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return decodeInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return decodeFloat(key, defaultValue);
    }

    public void removeValueForKey(String key) {
        write(key, null);
    }
}
