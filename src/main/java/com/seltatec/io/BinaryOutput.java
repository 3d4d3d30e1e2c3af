package com.seltatec.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream of a document session: it writes into a temp file, or into memory when no file is
 * given, and gives the written bytes back as a RoBinary.
 */
public class BinaryOutput extends FilterOutputStream implements BinarySink {

    private final File file;

    public BinaryOutput(OutputStream out, File file) {
        super(out);
        this.file = file;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public RoBinary toBinary() {
        if (file != null) {
            return RoBinary.ofFile(file);
        }
        return RoBinary.ofBytes(((ByteArrayOutputStream) out).toByteArray());
    }
}
