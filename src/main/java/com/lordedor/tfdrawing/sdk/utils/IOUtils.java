package com.lordedor.tfdrawing.sdk.utils;

import java.io.IOException;
import java.io.InputStream;

/** Stream helpers of the drawing SDK. */
public final class IOUtils {

    private IOUtils() {
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] read(InputStream in) throws IOException {
        return com.tf.io.FileUtils.toByteArray(in);
    }
}
