package com.tf.base;

/**
 * Debug switch of test runs, which the application turns on when it finds its test debug property
 * file.
 */
public final class TestDebugFlags {

    private static boolean testDebug = false;

    private TestDebugFlags() {
    }

    public static void setTestDebug(boolean debug) {
        testDebug = debug;
    }

    public static boolean isTestDebug() {
        return testDebug;
    }
}
