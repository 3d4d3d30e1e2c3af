package com.tf.base;

/**
 * Debug switches of the program. Debug mode starts as {@link Debug#isDebug()} gives it (the
 * system property "tfo.debug") and the application turns it on when it finds its debug property
 * file; the messages go to {@link Debug#stream}.
 */
public final class DebugFlags {

    /** Whether debug mode is on. */
    public static boolean enabled = Debug.isDebug();

    /** Whether the verbose I/O log is written (system property "tfo.verbose"). */
    public static boolean verbose = Boolean.getBoolean("tfo.verbose");

    /** Whether suspicious states are traced (system property "trace.smell"). */
    public static boolean traceSmell = false;

    private DebugFlags() {
    }

    public static void setDebug(boolean debug) {
        enabled = debug;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** Same as {@link #isEnabled()}. */
    public static boolean isDebug() {
        return enabled;
    }

    /** Same as {@link #isEnabled()}. */
    public static boolean isDebugMode() {
        return enabled;
    }

    /** Same as {@link #isEnabled()}. */
    public static boolean isDebugEnabled() {
        return enabled;
    }

    /** Writes the message in debug mode. */
    public static void log(String message) {
        if (enabled) {
            Debug.println(message);
        }
    }

    /** Writes "[tag] message" in debug mode. */
    public static void log(String tag, String message) {
        if (enabled) {
            Debug.println(tag, message);
        }
    }

    /** Writes the message when the verbose log is on. */
    public static void logVerbose(String message) {
        if (verbose) {
            Debug.println("verbose", message);
        }
    }

    /** Writes a trace point of the current thread in debug mode. */
    public static void trace(String message) {
        if (enabled) {
            Debug.println(Thread.currentThread().getName(), message);
        }
    }

    /** Same as {@link #log(String)}. */
    public static void print(String message) {
        log(message);
    }

    /** Same as {@link #log(String)}. */
    public static void debug(String message) {
        log(message);
    }

    /** Writes a multi-line report (for example all time measures) in debug mode. */
    public static void dump(String report) {
        if (enabled) {
            Debug.stream.print(report);
            Debug.stream.flush();
        }
    }
}
