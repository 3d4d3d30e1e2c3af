package com.tf.show;

import com.tf.base.Debug;

/**
 * Debug switches of the presentation model and filters.
 */
public final class ShowDebug {

    /** Whether the timing trees the editor builds are written to the log; on with -Dtfo.debug=true. */
    public static final boolean logEnabled = Debug.isDebug();

    private ShowDebug() {
    }
}
