package com.tf.thinkdroid.show.common.concurrent;

/**
 * Hears the results of the loads of a {@link MessageWorker}, on the worker thread.
 */
public interface LoadCallback {

    void onLoaded(int code, Object result);

    /** The load gave nothing; the throwable is what it threw, or null. */
    void onFailed(Throwable throwable);
}
