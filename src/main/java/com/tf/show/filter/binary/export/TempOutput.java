/*
 * Collects export bytes in a session temp file, or in memory if that file stream cannot be opened,
 * and returns the result as an RoBinary. The constructor picks the stream and writers use the
 * public out field. finish must follow the last write, because it closes the file stream before
 * wrapping the file. getSize reports the bytes held so far in whichever store is in use.
 */
package com.tf.show.filter.binary.export;

import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.binary.PptWriter;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class TempOutput {
    public ShowDoc doc;
    public PptWriter writer;

    public OutputStream out;
    public RoBinary binary;

    public PresentationRecordWriter index;
    public long offsets[];
    public int count;
    public long length;
    public long offsetToCurrentEdit;
    public RoBinary pictureStream;


    private File tempFile;

    public TempOutput(ShowDoc doc, final PptWriter writer) {
        this.doc = doc;
        this.writer = writer;
        // The temp file comes from the writer's session, so the writer must already have one.
        this.tempFile = writer.getSession().createTempFile("showtemp", null);
        try {
            this.out = new FileOutputStream(tempFile);
        } catch (Exception ex) {
            // falls back to an in-memory stream below
        } finally {
            if (out == null) {
                out = new ByteArrayOutputStream();
            }
        }
    }

    /**
     * A close failure is ignored and the file is still wrapped; finish returns the new RoBinary
     * without storing it in the binary field.
     */
    public RoBinary finish() {
        RoBinary binary;
        if (out instanceof FileOutputStream) {
            try {
                out.close();
            } catch (IOException ex) {
                // NOP
            }
            binary = RoBinary.ofFile(tempFile);
        } else {
            binary = RoBinary.ofBytes(((ByteArrayOutputStream) out).toByteArray());
        }
        return binary;
    }

    public long getSize() {
        if (out instanceof FileOutputStream) {
            // For the file case this is the on-disk length.
            return tempFile.length();
        } else {
            return ((ByteArrayOutputStream) out).size();
        }
    }
}
