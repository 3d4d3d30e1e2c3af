package com.tf.thinkdroid.common.service;

/** The extension of a file path. */
final class FileExtensionUtil {

    private FileExtensionUtil() {
    }

    /** The part after the file name's last dot, or null where the name has none. */
    static String getExtension(String filePath) {
        if (filePath == null) {
            return null;
        }
        String name = new java.io.File(filePath).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }
}
