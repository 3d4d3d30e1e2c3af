/*
 * Runs one recursive delete of a cache folder on a thread of its own, so the caller does not wait
 * for it.
 */
package com.tf.thinkdroid.manager.local;

import java.io.File;

/**
 * Deletes the cache folder of a renamed document in the background.
 */
final class ClickTracker extends Thread {
    final LocalFileOperator operator;
    private final String cacheDirPath;

    ClickTracker(LocalFileOperator operator, String cacheDirPath) {
        this.operator = operator;
        this.cacheDirPath = cacheDirPath;
    }

    @Override
    public void run() {
        // A failure is only printed, and nothing reaches the caller.
        try {
            LocalFileOperator.deleteRecursively(new File(cacheDirPath), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
