package com.tf.common;

import com.tf.base.BuildConst;
import com.tf.base.TFLog;

/**
 * Reports the modules that were loaded.
 */
public final class ModuleInfo {

    private ModuleInfo() {
    }

    /** Logs that the word processing library was loaded, with the build it belongs to. */
    public static void log_TfoWrite() {
        TFLog.info(TFLog.Category.WRITE, "TfoWrite loaded (build " + BuildConst.BUILD_NUMBER + ")");
    }
}
