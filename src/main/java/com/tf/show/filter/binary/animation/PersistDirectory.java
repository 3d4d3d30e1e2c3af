package com.tf.show.filter.binary.animation;

import com.tf.drawing.filter.MRecord;
import com.tf.drawing.filter.RecordReader;
import com.tf.io.SeekableStream;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The persist objects of a PowerPoint document stream as the reader found them: the last
 * edit's entry for each persist id (and the one Document record), and the streams they are read
 * from.
 */
public final class PersistDirectory {

    /** The persist objects, IntCallback entries in stream order. */
    public final Vector entries = new Vector();
    /** The "PowerPoint Document" stream. */
    public RoBinary documentBinary;
    /** The "Pictures" stream, or null. */
    public RoBinary picturesBinary;
    private final DocumentSession session;

    public PersistDirectory(DocumentSession session) {
        this.session = session;
    }

    /** The entry of the persist id, or null. */
    public IntCallback findByPersistId(int persistId) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            IntCallback c = (IntCallback) entries.elementAt(i);
            if (c.persistId == persistId) {
                return c;
            }
        }
        return null;
    }

    /** The last entry of the record type, or null. */
    public IntCallback findByType(int recordType) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            IntCallback c = (IntCallback) entries.elementAt(i);
            if (c.recordType == recordType) {
                return c;
            }
        }
        return null;
    }

    /** Reads the record of the entry, with its children, from the document stream. */
    public MRecord readRecord(IntCallback entry) throws IOException {
        InputStream in = documentBinary.createInputStream();
        try {
            ((SeekableStream) in).seek(entry.offset);
            return new RecordReader(in, documentBinary, session).readRecord();
        } finally {
            IoUtil.closeQuietly(in);
        }
    }

    public void release() {
        entries.clear();
        documentBinary = null;
        picturesBinary = null;
    }
}
