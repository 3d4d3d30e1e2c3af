/*
 * Exposes a window of length bytes starting at offset in a RoBinary as a seekable stream.
 * openStream opens a fresh stream on the binary and skips to offset. position then counts bytes
 * from the window start, and reads, skips and available are all capped at length. Mark and reset
 * use the inner stream's mark when it has one, and otherwise reopen and seek back; a backward seek
 * also reopens. close never touches the binary itself.
 */
package com.seltatec.io;

import com.tf.io.SeekableStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream class that works on given RoBinary partially. It supports to read certain range of data in RoBinary.
 */
public final class RangeInputStream extends InputStream implements SeekableStream {

    private int length;
    private int offset;
    private int position;
    private int markPosition = -1;
    private boolean supportsMark;
    private RoBinary binary;
    private InputStream stream;

    public RangeInputStream(RoBinary binary, int offset, int length) throws IOException {
        if (binary == null) {
            throw new RuntimeException("source binary can not be null");
        }
        this.binary = binary;
        this.offset = offset;
        this.length = length;
        openStream();
    }

    private void openStream() throws IOException {
        InputStream in = binary.createInputStream();
        // Every reopen skips to offset again, which is how seek and reset get back to earlier
        // bytes.
        in.skip(offset);
        this.position = 0;
        supportsMark = in.markSupported();
        stream = in;
    }

    @Override
    public final int read() throws IOException {
        if (position >= length) {
            return -1;
        }

        final int readByte = stream.read();
        if (readByte >= 0) {
            ++position;
        }
        return readByte;
    }

    @Override
    public final int read(final byte[] buffer, final int offset0, final int toRead) throws IOException {
        final int available = length - position;
        if (available <= 0) {
            return -1;
        }
        // Clamps the request to the bytes left in the window; e.g. length 100, position 90, toRead
        // 50 reads at most 10.
        final int realToRead = toRead > available ? available : toRead;

        final int read = stream.read(buffer, offset0, realToRead);
        if (read > 0) {
            position += read;
        }
        return read;
    }

    @Override
    public final int available() throws IOException {
        // Never reports more than the window has left, even when the inner stream could supply
        // more.
        return position >= length ? 0 : Math.min(stream.available(), length - position);
    }

    /**
     * The underlying stream is closed and dropped; later reads throw NullPointerException.
     */
    @Override
    public final void close() {
        // Note: do NOT close binary.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // nothing more can be done while closing
            }
        }
        stream = null;
    }

    @Override
    public final synchronized void mark(int readlimit) {
        if (supportsMark) {
            stream.mark(readlimit);
        }
        // markPosition is saved in both cases, so reset can fall back to seek when the inner
        // stream cannot mark.
        markPosition = position;
    }

    @Override
    public final boolean markSupported() {
        // Always true because reset can emulate a mark by reopening and seeking.
        return true;
    }

    @Override
    public final synchronized void reset() throws IOException {
        if (supportsMark) {
            stream.reset();
            // Restoring position keeps the window counter in step with the rewound inner stream.
            position = markPosition;
        } else {
            // Before any mark, markPosition is -1; seek then reopens, and skip of a negative
            // amount does nothing, which leaves the stream at the window start.
            seek(markPosition);
        }
    }

    @Override
    public final long skip(final long amount) throws IOException {
        final long toSkip = Math.min(amount, (long) length - position);
        if (toSkip <= 0) {
            return 0;
        }
        // position moves by the amount the inner stream actually skipped, capped at the range end.
        final long skipped = stream.skip(toSkip);
        if (skipped > 0) {
            this.position = (int) (position + skipped);
            return skipped;
        }
        return 0;
    }

    @Override
    public final long getPosition() {
        return position;
    }

    @Override
    public final void seek(long newOffset) throws IOException {
        if (newOffset < position) {
            stream.close();
            openStream();
            // After reopening, position is 0, so skipping newOffset lands on the target; a forward
            // seek skips only the difference.
            skip(newOffset);
        } else {
            skip((int) (newOffset - position));
        }
    }

    @Override
    public final int size() {
        // Reports the window length, not the size of the whole binary.
        return length;
    }

}
