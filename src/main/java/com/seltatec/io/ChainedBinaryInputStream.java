/*
 * Reads the contents of several RoBinary objects one after another as a single stream, opening
 * each binary's stream only once the previous one is exhausted. index selects the current binary
 * and current holds its open stream. position counts bytes consumed from that binary alone and is
 * reset to zero on each advance. Reads and skips call advance to move on, and close only closes
 * whichever stream is current.
 */
package com.seltatec.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Combines multiple binaries consecutively.
 */
final class ChainedBinaryInputStream extends InputStream {

    private RoBinary[] binaries;
    private int index;
    private InputStream current;
    private long position;

    ChainedBinaryInputStream(RoBinary... binaries) {
        if (binaries == null) {
            throw new NullPointerException();
        }
        this.binaries = binaries;
        if (0 < binaries.length) {
            this.current = binaries[0].createInputStream();
        } else {
            // With no binaries an empty stream becomes current, so the first read returns -1 and
            // advance reports the end.
            this.current = new ByteArrayInputStream(new byte[0]);
        }
    }

    @Override
    public final int read() throws IOException {
        for (; ; ) {
            int value = current.read();
            if (value >= 0) {
                ++ position;
                return value;
            }
            // At the end of the current binary the loop moves to the next one and retries; -1 is
            // returned only after the last binary is exhausted.
            if (!advance()) {
                return value;
            }
        }
    }

    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        int readCount = current.read(b, off, len);
        if (readCount > 0) {
            position += readCount;
        } else {
            // A -1 from the first read counts as zero bytes, so the loop below goes on to the next
            // binary.
            readCount = 0;
        }

        while (readCount < len) {
            int value = current.read(b, off + readCount, len - readCount);
            if (value > 0) {
                readCount += value;
                position += value;
            } else if (!advance()) {
                // Returns the partial count when some bytes were read, and -1 only when nothing
                // was read.
                return readCount > 0 ? readCount : -1;
            }
        }

        return readCount;
    }

    private boolean advance() throws IOException {
        if (++ index >= binaries.length) {
            return false;
        }
        current.close();
        current = binaries[index].createInputStream();
        position = 0;
        return true;
    }

    @Override
    public final int available() throws IOException {
        return current.available();
    }

    @Override
    public final void close() throws IOException {
        current.close();
    }

    @Override
    public final long skip(long n) throws IOException {
        if (index >= binaries.length) {
            return 0;
        }
        current.skip(n);
        position += n;
        // remaining is zero or negative when the skip reached or passed the end of the current
        // binary; e.g. size 10, position 8, n 5 gives remaining -3, so after advance 3 more bytes
        // are skipped and 5 is returned.
        long remaining = binaries[index].size() - position;
        if (0 >= remaining) {
            if (advance()) {
                return n + remaining + skip(-remaining);
            }
            return n + remaining;
        }
        return n;
    }
}
