package com.tf.base;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The log of the office modules. Each {@link Category} writes to its own java.util.logging logger
 * named "tf." and the category in lower case (Android hands these on to logcat).
 */
public final class TFLog {

    /** The module a message comes from. */
    public enum Category {
        COMMON, CALC, CALCULATION, SPREADSHEET, SHOW, WRITE, DRAWING, FILTER;

        private final Logger logger = Logger.getLogger("tf." + name().toLowerCase(Locale.ENGLISH));
    }

    private TFLog() {
    }

    private static void write(Level level, Category category, String message, Throwable t) {
        Logger logger = (category != null ? category : Category.COMMON).logger;
        if (logger.isLoggable(level)) {
            logger.log(level, message, t);
        }
    }

    public static void trace(Category category, String message) {
        write(Level.FINEST, category, message, null);
    }

    public static void trace(Category category, String message, Throwable t) {
        write(Level.FINEST, category, message, t);
    }

    public static void debug(Category category, String message) {
        write(Level.FINE, category, message, null);
    }

    public static void debug(Category category, String message, Throwable t) {
        write(Level.FINE, category, message, t);
    }

    public static void info(Category category, String message) {
        write(Level.INFO, category, message, null);
    }

    public static void log(Category category, String message) {
        write(Level.INFO, category, message, null);
    }

    public static void log(Category category, String message, Throwable t) {
        write(Level.INFO, category, message, t);
    }

    public static void warn(Category category, String message) {
        write(Level.WARNING, category, message, null);
    }

    public static void warn(Category category, String message, Throwable t) {
        write(Level.WARNING, category, message, t);
    }

    public static void error(Category category, String message) {
        write(Level.SEVERE, category, message, null);
    }

    public static void error(Category category, String message, Throwable t) {
        write(Level.SEVERE, category, message, t);
    }

    /** Reports a failure that was caught and got over. */
    public static void report(Category category, String message, Throwable t) {
        write(Level.SEVERE, category, message, t);
    }

    public static void logException(Category category, String message, Throwable t) {
        write(Level.SEVERE, category, message, t);
    }

    // Short names that some callers use, as android.util.Log has them: d for debug, e for error.

    public static void d(Category category, String message) {
        debug(category, message);
    }

    public static void d(Category category, String message, Throwable t) {
        debug(category, message, t);
    }

    public static void e(Category category, String message) {
        error(category, message);
    }

    public static void e(Category category, String message, Throwable t) {
        error(category, message, t);
    }
}
