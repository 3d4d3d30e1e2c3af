/*
 * Returns a unique file in dir for name, first passing the name through FileUtils.sanitizeFileName
 * when toSanitize is true.
 */
package com.tf.thinkdroid.bridge.wrapper;

import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;

public final class FileResolver {
    public static File resolveFile(File dir, String name, boolean toSanitize) {
        if (toSanitize) {
            name = FileUtils.sanitizeFileName(name);
        }
        return FileUtils.createUniqueFile(dir, name);
    }
}
