package com.seltatec.io;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Utility methods related to IO.
 */
public final class IoUtil {

    /**
     * Static flags are shared by every copy in the JVM and are not volatile, so other threads may
     * not see changes promptly.
     */
    private static boolean cancelled = false;
    private static boolean copying = false;

    public static void copy(InputStream in, OutputStream out) throws IOException {
        // set copying in progress indicator
        copying = true;

        byte[] buffer = new byte[40960];
        while (true) {
            // Once set, cancelled stops every later copy at once until cleared; the caller sees a
            // normal return with partial output.
            if (cancelled)
                break;
            int readSize = in.read(buffer);
            if (readSize < 0) {
                break;
            }
            out.write(buffer, 0, readSize);
        }

        // clear copying in progress indicator
        copying = false;
    }

    /**
     * Returns if content of a RoBinary has a given prefix.
     */
    public static boolean matchesPrefix(RoBinary binary, byte[] prefix) {
        if (binary == null) {
            if (prefix == null) {
                return true;
            } else {
                return false;
            }
        }
        // A null prefix with a non-null binary throws NullPointerException here.
        if (binary.size() < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; ++ i) {
            // Each byteAt may be costly, as in ZipEntryRoBinary, which reopens its stream per
            // byte.
            if (binary.byteAt(i) != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Closes a closeable object such that the caller does not have to care if the passed argument is null. Please note that it only ignores IOException. Any RuntimeException's
     * will be on the fly.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
                if (DebugFlags.isEnabled()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops at byteCount bytes or end of stream; with byteCount already reached, the read length
     * is zero and the loop ends.
     */
    public static void copyLimited(final InputStream in, final OutputStream out, final int byteCount) throws IOException {
        int written = 0;
        final byte[] buffer = new byte[40960];
        while (true) {
            final int readSize = in.read(buffer, 0, Math.min(buffer.length, byteCount - written));
            if (readSize <= 0) {
                break;
            }
            written += readSize;
            out.write(buffer, 0, readSize);
        }
    }

    /**
     * Removes given directory recursively. Subdirectories whose path contains "static" are kept.
     *
     * @param dir Directory to remove
     */
    public static void deleteRecursively(final File dir) {
        if (DebugFlags.isEnabled()) {
            TFLog.log(TFLog.Category.COMMON, "IoUtil.rmdirs() at : " + dir.getAbsolutePath());
        }
        boolean existStaticDir = false;
        if (dir.isDirectory()) {

            final File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    // As in removeDirectory, the flag keeps only the latest subdirectory's result,
                    // so a later non-static one lets the parent be deleted.
                    existStaticDir = files[i].getAbsolutePath().contains("static") ? true : false;
                    if (!existStaticDir) {
                        deleteRecursively(files[i]);
                    }
                } else {
                    boolean isDeleted = files[i].delete();
                    if (!isDeleted) {
                        if (DebugFlags.isEnabled()) {
                            TFLog.log(TFLog.Category.COMMON, "IoUtil.rmdirs() could not delete file. try to deleteOnExit : " + files[i].getAbsolutePath());
                        }
                        // Files that cannot be deleted now, such as ones still open, are queued
                        // for removal at JVM exit.
                        files[i].deleteOnExit();
                    } else {
                        if (DebugFlags.isEnabled()) {
                            TFLog.log(TFLog.Category.COMMON, "IoUtil.rmdirs() deleted : " + files[i].getAbsolutePath());
                        }
                    }
                }
            }
        }
        if (!existStaticDir) {
            dir.delete();
        }
    }

    /**
     * Reads a string in UTF-8 encoding.
     *
     * @param in0 Any input stream
     * @return Contents of the input stream as a string
     * @throws IOException if reading fails
     */
    public static String readString(final InputStream in0) throws IOException {
        final StringBuffer buffer = new StringBuffer();
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(in0, "UTF-8");
            final char[] b = new char[40960];
            while (true) {
                final int len = in.read(b);
                if (len < 0) {
                    break;
                }
                buffer.append(b, 0, len);
            }
        } catch (final IOException e) {
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                // The caller's stream is closed here too, even though the reader close above
                // usually closes it.
                if (in0 != null) {
                    in0.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    public static void setCancelled(boolean cancelled) {
        IoUtil.cancelled = cancelled;
    }

    public static boolean isCancelled() {
        return cancelled;
    }

    public static void setCopying(boolean copying) {
        // The argument is ignored; this always clears the flag.
        IoUtil.copying = false;
    }

    public static boolean isCopying() {
        return copying;
    }

    /**
     * Flushes and closes an output stream, printing rather than throwing a failure.
     */
    public static void closeOutput(OutputStream out) {
        if (out != null) {
            try {
                out.flush();
                out.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the directory at the given path, as deleteRecursively does.
     */
    public static void rmdirs(String path) {
        deleteRecursively(new File(path));
    }

    public static String stripTrailingSlash(String path) {
        if (path.endsWith("/")) {
            return path.substring(0, path.length() - 1);
        } else {
            return path;
        }
    }

}
