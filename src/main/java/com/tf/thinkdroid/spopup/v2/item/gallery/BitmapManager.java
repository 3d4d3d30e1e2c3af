/*
 * Keeps one shared set of threads whose thumbnail decoding is stopped: cancelDecoding adds a
 * thread, allowDecoding removes it, and canDecode is true while the thread is absent. The set is
 * synchronized so different threads can change and check it at once.
 */
package com.tf.thinkdroid.spopup.v2.item.gallery;

import android.content.ContentResolver;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Lets the gallery stop the thumbnail decoding of its worker thread.
 */
public final class BitmapManager {

    private static BitmapManager instance = null;

    /**
     * A thread stays stopped until allowDecoding removes it; adding it twice changes nothing.
     */
    private final Set<Thread> cancelled = Collections.synchronizedSet(new HashSet<Thread>());

    public static synchronized BitmapManager getInstance() {
        if (instance == null) {
            instance = new BitmapManager();
        }
        return instance;
    }

    public void cancelDecoding(Thread thread, ContentResolver resolver) {
        // A null thread is ignored.
        if (thread != null) {
            cancelled.add(thread);
        }
    }

    public void allowDecoding(Thread thread) {
        cancelled.remove(thread);
    }

    public boolean canDecode(Thread thread) {
        return !cancelled.contains(thread);
    }
}
