package com.tf.thinkdroid.common.concurrent;

/**
 * A listener of a ListenableAsyncTask that overrides only the callbacks it needs.
 */
public abstract class AsyncTaskBase extends TaskListener.Adapter {
}
