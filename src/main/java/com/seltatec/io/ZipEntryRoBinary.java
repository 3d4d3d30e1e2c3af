/*
 * Serves one entry of an open ZipFile as a read-only binary, with the entry looked up by name in
 * the constructor. Every access opens a fresh buffered stream on the entry. Random reads such as
 * byteAt and copyToBytes2 therefore decompress from the start and skip forward, so their cost
 * grows with the offset; a shared timer measures byteAt. Size comes from the entry's uncompressed
 * size. Equality compares the zip file name and the entry name.
 */
package com.seltatec.io;

import com.tf.base.DebugFlags;
import com.tf.base.measure.TimeMeasure;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * {@link RoBinary} for {@link ZipEntry}
 */
public class ZipEntryRoBinary extends RoBinary {

    /**
     * Static, so one timer is shared by every instance; byteAt checks it for null before use.
     */
    private static TimeMeasure timer = TimeMeasure.create("ZipRoBinary.get");
    private ZipEntry zipEntry;

    private ZipFile zipFile;

    public ZipEntryRoBinary(ZipFile zipFile, String name) {
        this.zipFile = zipFile;
        // The entry is resolved only once, here; a name not in the archive leaves zipEntry null.
        zipEntry = zipFile.getEntry(name);
    }

    /**
     * Skips until toSkip bytes are passed; when skip returns zero a single byte is read instead,
     * and a stream that ends early stops the skipping.
     */
    private static void skipFully(final InputStream in, final int toSkip) throws IOException {
        if (toSkip <= 0) {
            return;
        }
        long off = 0L;
        while (off < toSkip) {
            // skip may stop short on a decompressing stream, so the loop repeats; e.g. toSkip 5000
            // with skips of 2048, 2048 and 904 ends at exactly 5000.
            final long nread = in.skip(toSkip - off);
            if (nread > 0) {
                off += nread;
            } else if (in.read() < 0) {
                break;
            } else {
                off++;
            }
        }
    }

    @Override
    public final byte[] copyToBytes2(final int toOffset, final int toLength) {
        if (DebugFlags.enabled) {
            DebugFlags.trace("copyToBytes(" + toOffset + "," +  toLength + ")");
        }
        // The array is sized to toLength up front; any bytes that the single read does not fill
        // stay zero.
        final byte[] bytes = new byte[toLength];
        BufferedInputStream in = null;
        try {
            try {
                in = new BufferedInputStream(this.zipFile.getInputStream(this.zipEntry));
                skipFully(in, toOffset);
                in.read(bytes, 0, toLength);
            } catch (final IOException e) {
                // IO failures are rethrown unchecked, since this method declares no checked
                // exception.
                throw new RuntimeException(e);
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    @Override
    public final InputStream createInputStream() {
        try {
            if (DebugFlags.isEnabled()) {
                DebugFlags.log("ZipRoBinary.createInputStream() on " + zipEntry);
            }
            return new BufferedInputStream(zipFile.getInputStream(zipEntry));
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the trace is printed and null is returned, so callers receive no stream.
            return null;
        }
    }

    /**
     * Leaves the ZipFile open, so clearing one entry binary does not close the file for others.
     */
    @Override
    public final void clear() {
        // Nothing.
    }

    @Override
    public final byte byteAt(final int position) {
        if (timer != null) {
            timer.start();
        }
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
            skipFully(in, position);
            // The cast turns an end-of-stream -1 into byte -1, the same value as a 0xFF byte.
            return (byte) in.read();
        } catch (final IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            if (timer != null) {
                // Stopped in finally so every start is matched even when reading throws.
                timer.stop();
            }
        }
    }

    @Override
    public final byte[] toByteArray() {
        return readAll();
    }

    @Override
    public final int size() {
        // The entry size is narrowed to int; an entry whose size is unknown reports -1.
        return (int) zipEntry.getSize();
    }

    @Override
    public final void writeTo(final OutputStream out) throws IOException {
        final BufferedInputStream in = new BufferedInputStream(zipFile.getInputStream(zipEntry));
        // IoUtil.copy stops early once its shared cancel flag is set.
        IoUtil.copy(in, out);
        in.close();
    }

    @Override
    public final boolean equalsWeakly2(final RoBinary other) {
        // Weak equality here is the same name-based check as equals.
        return this.equals(other);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ZipEntryRoBinary) {
            // Two instances are equal only when both the zip file path and the entry name match,
            // even across different ZipFile objects.
            boolean isEquals = zipFile.getName().equals(((ZipEntryRoBinary) obj).zipFile.getName());
            if (isEquals) {
                String other = ((ZipEntryRoBinary) obj).zipEntry.getName();
                String diff = zipEntry.getName();

                return diff.equals(other);
            }
        }
        return false;
    }
}
