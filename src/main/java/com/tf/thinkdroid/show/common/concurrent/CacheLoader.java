package com.tf.thinkdroid.show.common.concurrent;

/**
 * Loads the item that a {@link MessageWorker} is asked for by its code, on the worker thread.
 */
public interface CacheLoader {

    /** Loads the item with the given code, or returns null when it can't be loaded. */
    Object load(int code);

    /** Asks the load of the given code, which is running, to stop early. */
    void cancel(int code);
}
