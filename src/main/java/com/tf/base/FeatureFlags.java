package com.tf.base;

import android.os.Build;

/**
 * Features of the running application that depend on how it was started (by the user or by
 * another application through the SDK), on the product and on the Android version.
 */
public final class FeatureFlags {

    /** Started by another application through the SDK. */
    private static boolean sdkMode = false;
    /** Documents may be edited (the SDK caller may open them read-only). */
    private static boolean editable = true;
    /** The light product (system property "tfo.light"). */
    private static final boolean lightVersion = Boolean.getBoolean("tfo.light");
    /** The editors open in edit mode and have no viewer mode (system property "tfo.editmodeonly"). */
    private static final boolean editModeOnly = Boolean.getBoolean("tfo.editmodeonly");

    private FeatureFlags() {
    }

    public static void setSdkMode(boolean mode) {
        sdkMode = mode;
    }

    public static void setEditable(boolean value) {
        editable = value;
    }

    /** Whether the application runs for another application through the SDK. */
    public static boolean isEnabled() {
        return sdkMode;
    }

    /** Whether the application runs with the SDK caller's limits (no docking, no save of its own). */
    public static boolean isRestricted() {
        return sdkMode || !editable;
    }

    /** Whether documents can only be viewed. */
    public static boolean isViewerMode() {
        return !editable;
    }

    public static boolean isEditModeOnly() {
        return editModeOnly;
    }

    public static boolean isLightVersion() {
        return lightVersion;
    }

    /** No thumbnail broadcast to the document manager while another application uses the SDK. */
    public static boolean isThumbnailBroadcastDisabled() {
        return sdkMode;
    }

    /**
     * Files are shared with other applications through the file provider as content URIs: from
     * Android 7 a file URI in an intent is refused.
     */
    public static boolean useFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** Same as {@link #useFileProvider()}. */
    public static boolean isFileProviderEnabled() {
        return useFileProvider();
    }

    /** Same as {@link #useFileProvider()}. */
    public static boolean useContentUri() {
        return useFileProvider();
    }

    /**
     * Working and temporary files go to the application's own storage: from Android 10 shared
     * storage is scoped.
     */
    public static boolean usePrivateStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Same as {@link #usePrivateStorage()}. */
    public static boolean isPrivateStorage() {
        return usePrivateStorage();
    }

    /** Document sessions live in private storage, so they are removed when they close. */
    public static boolean isSessionCleanupEnabled() {
        return usePrivateStorage();
    }

    /** A document is copied into private storage, so its size is checked against the free space. */
    public static boolean isStorageCheckEnabled() {
        return usePrivateStorage();
    }

    /** Whether the application's files dir may be on adopted storage (Android 6 and later). */
    public static boolean isAdoptableStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
