package com.tf.common.framework.context;

import java.util.Iterator;

/**
 * The settings of one application (spreadsheet, word processor, presentation) and its run-time
 * state.
 */
public interface SettingsContext {

    /** The setting as a number, -1 when it is not set. */
    int getInt(String key);

    int getIntOrDefault(String key, int defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    /** The keys of the settings. */
    Iterator<String> keyIterator();

    void setFilePath(String path);

    /** Whether the application shows a document in its editor. */
    boolean isActive();

    void setActive(boolean active);

    /** Whether the application has loaded its document. */
    boolean isLoaded();

    void setLoaded(boolean loaded);
}
