/*
 * Processes one message on the worker's looper. It marks the code as the owner's currentMessage,
 * calls the loader, and reports to the callback through onLoaded for a non-null result or onFailed
 * otherwise. It then drops the code from pendingMessages and marks the owner idle again.
 */
package com.tf.thinkdroid.show.common.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class WorkerHandler extends Handler {
    private final MessageWorker owner;
    
    WorkerHandler(MessageWorker owner, Looper looper) {
        super(looper);
        
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Stays null when load returns null without throwing, so onFailed can receive null.
        Throwable throwable = null;
        super.handleMessage(msg);
        
        final int what = msg.what;
        owner.currentMessage = what;
        final CacheLoader taskz = owner.task;
        
        if (taskz != null) {
            Object result = null;
            
            // Any Throwable is caught so the looper thread keeps running after a failed load.
            try {
                result = taskz.load(what);
            } catch (Throwable t) {
                throwable = t;
            }
            
            if (result != null) {
                LoadCallback cb = owner.callback;
                if (cb != null) {
                    cb.onLoaded(what, result);
                }
            } else {
                LoadCallback cb = owner.callback;
                if (cb != null) {
                    cb.onFailed(throwable);
                }
            }
            
            // Removes one occurrence; when the task is null this step is skipped.
            owner.pendingMessages.remove(Integer.valueOf(what));
        }
        
        owner.currentMessage = -1;
    }
}
