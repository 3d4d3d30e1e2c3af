/*
 * Reads a file through an 8192-byte window over a RandomAccessFile. position is the logical read
 * offset, and fill reloads the window from the file only when position falls outside bufferStart
 * to bufferStart plus bufferLength. seek, skip, mark and reset only move position, so the next
 * read does any reload. close releases the underlying file.
 */
package com.tf.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Buffered input stream over a file that can seek to any position.
 */
public class SeekableFileInputStream extends InputStream implements SeekableStream {

    private final RandomAccessFile file;
    private final byte[] buffer = new byte[8192];
    /** file offset of buffer[0] */
    private long bufferStart;
    private int bufferLength;
    private long position;
    private long mark;

    /**
     * A missing file is rethrown unchecked as a RuntimeException.
     */
    public SeekableFileInputStream(File file) {
        try {
            this.file = new RandomAccessFile(file, "r");
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true at once when position lies inside the window; otherwise it reads up to 8192
     * bytes starting at position. A -1 at end of file becomes length 0, so false means no data is
     * left. Example: bufferStart 8192, bufferLength 8192, position 16384 is outside the window and
     * reloads.
     */
    private boolean fill() throws IOException {
        if (position >= bufferStart && position < bufferStart + bufferLength) {
            return true;
        }
        file.seek(position);
        bufferStart = position;
        bufferLength = Math.max(0, file.read(buffer, 0, buffer.length));
        return bufferLength > 0;
    }

    @Override
    public int read() throws IOException {
        if (!fill()) {
            return -1;
        }
        return buffer[(int) (position++ - bufferStart)] & 0xFF;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        if (!fill()) {
            return -1;
        }
        // Copies only what is left in the window, so one call can return fewer than len bytes; len
        // 100 with 30 bytes left gives 30.
        int n = (int) Math.min(len, bufferStart + bufferLength - position);
        System.arraycopy(buffer, (int) (position - bufferStart), b, off, n);
        position += n;
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        // Clamped to the bytes left in the file and never negative, so a negative n or a position
        // past the end moves nothing.
        long skipped = Math.max(0, Math.min(n, file.length() - position));
        position += skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.max(0, Math.min(Integer.MAX_VALUE, file.length() - position));
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    /**
     * readlimit is ignored; the mark is just a saved offset, so reset works however far reading
     * has gone.
     */
    @Override
    public synchronized void mark(int readlimit) {
        mark = position;
    }

    @Override
    public synchronized void reset() {
        position = mark;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void seek(long newPosition) {
        position = newPosition;
    }

    @Override
    public int size() {
        try {
            return (int) file.length();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
