/*
 * Keeps one application's settings as string properties. The constructor reads them from the file
 * once, the getters parse the stored strings on each call, and store() writes the whole set back
 * over the file. The active and loaded flags live only in memory and never reach the file.
 */
package com.tf.common.framework.context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * Settings kept as properties in a file; the run-time state is not kept.
 */
public class DefaultSettingsContext implements SettingsContext {

    /** The setting that holds the path of the document opened last. */
    public static final String LAST_FILE_PATH = "LastFilePath";

    private final Properties settings = new Properties();
    private final File file;
    private volatile boolean active;
    private volatile boolean loaded;

    /** Settings read from the file, if it exists, and written to it by {@link #store()}. */
    public DefaultSettingsContext(File file) {
        this.file = file;
        // A null, missing or non-regular file leaves the settings empty.
        if (file != null && file.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                settings.load(in);
            } catch (IOException e) {
                // A load that fails midway drops the lines already read, so the context starts
                // empty rather than half-filled.
                settings.clear();
            } finally {
                close(in);
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }

    /** Writes the settings to their file. */
    public synchronized void store() throws IOException {
        // With no file, settings last only for this run.
        if (file == null) {
            return;
        }
        // Opening the stream truncates the file, so each store replaces every setting with the
        // current set.
        OutputStream out = new FileOutputStream(file);
        try {
            settings.store(out, null);
        } finally {
            out.close();
        }
    }

    /** The setting, or null when it is not set. */
    public String getString(String key) {
        return settings.getProperty(key);
    }

    public void setString(String key, String value) {
        // Null deletes the key, so the int and boolean getters then fall back to their defaults.
        if (value == null) {
            settings.remove(key);
        } else {
            settings.setProperty(key, value);
        }
    }

    @Override
    public int getInt(String key) {
        return getIntOrDefault(key, -1);
    }

    @Override
    public int getIntOrDefault(String key, int defaultValue) {
        String value = getString(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Trimming lets " 42 " read as 42; "4x" or an overflowing "3000000000" yields the
            // default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        // Only "true", in any case, reads true; a set value such as "yes" reads false, not the
        // default.
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    @Override
    public Iterator<String> keyIterator() {
        // Iterates over a copy of the names, so settings changed meanwhile do not disturb it.
        return new ArrayList<String>(settings.stringPropertyNames()).iterator();
    }

    @Override
    public void setFilePath(String path) {
        setString(LAST_FILE_PATH, path);
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
