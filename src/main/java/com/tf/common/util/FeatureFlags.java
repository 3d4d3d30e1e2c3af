package com.tf.common.util;

import java.util.Locale;

/**
 * The platform the document model and its filters run on, which decides a few of their paths.
 */
public final class FeatureFlags {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
    private static final boolean ANDROID = hasClass("android.os.Build");

    private FeatureFlags() {
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name, false, FeatureFlags.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (LinkageError e) {
            return false;
        }
    }

    /** Whether the Android platform is there. */
    public static boolean isAndroid() {
        return ANDROID;
    }

    /** Whether the paths of the Android build are taken; same as {@link #isAndroid()}. */
    public static boolean isEnabled() {
        return ANDROID;
    }

    /** Whether the virtual machine is Android's ART (Dalvik's successor, version 2 and later). */
    public static boolean isArtRuntime() {
        String version = System.getProperty("java.vm.version", "");
        return "Dalvik".equals(System.getProperty("java.vm.name")) && !version.startsWith("0.")
                && !version.startsWith("1.");
    }

    /** ART compiles the installed code ahead of time, so it needs more free storage. */
    public static boolean needsLargeStorage() {
        return isArtRuntime();
    }

    /** Same as {@link #needsLargeStorage()}. */
    public static boolean isExtraStorageRequired() {
        return needsLargeStorage();
    }

    public static boolean isWindows() {
        return !ANDROID && OS_NAME.startsWith("windows");
    }

    /** Whether the program runs on Microsoft Windows; same as {@link #isWindows()}. */
    public static boolean isMS() {
        return isWindows();
    }

    public static boolean isMac() {
        return !ANDROID && OS_NAME.startsWith("mac");
    }

    public static boolean isLinux() {
        return !ANDROID && OS_NAME.startsWith("linux");
    }
}
