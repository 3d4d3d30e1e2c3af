package com.tf.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * Writes a file through a temp file beside it, so that the file is replaced only when the writing
 * is committed; a rollback leaves the earlier file as it was.
 */
public class SafeFileOutputStream extends FilterOutputStream {

    private final File target;
    private final File temp;

    public SafeFileOutputStream(File target) throws IOException {
        super(null);
        this.target = target;
        File dir = target.getAbsoluteFile().getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.temp = File.createTempFile(target.getName(), ".tmp", dir);
        out = new FileOutputStream(temp);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    /**
     * Closes the stream and puts the written file in the place of the target.
     */
    public void commit() throws IOException {
        close();
        if (target.exists() && !target.delete() || !temp.renameTo(target)) {
            throw new IOException("cannot replace " + target);
        }
    }

    /**
     * Closes the stream and drops what was written.
     */
    public void rollback() {
        try {
            close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        temp.delete();
    }
}
