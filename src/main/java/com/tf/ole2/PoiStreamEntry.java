/*
 * Adapts a POIFS document entry to StreamEntry: name and size come straight from the entry, while
 * getBinary reads the whole stream into memory once and keeps it, and createInputStream reads from
 * that kept copy.
 */
package com.tf.ole2;

import com.seltatec.io.RoBinary;
import com.seltatec.ole.StreamEntry;

import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stream of a compound file read through POIFS; its bytes are read into memory on first use.
 */
final class PoiStreamEntry implements StreamEntry {

    final DocumentEntry document;
    /**
     * Null until getBinary first succeeds; later calls return this same object.
     */
    private RoBinary binary;

    PoiStreamEntry(DocumentEntry document) {
        this.document = document;
    }

    @Override
    public String getName() {
        return document.getName();
    }

    @Override
    public int getSize() {
        return document.getSize();
    }

    @Override
    public RoBinary getBinary() {
        if (binary == null) {
            byte[] bytes = new byte[document.getSize()];
            try (DocumentInputStream in = new DocumentInputStream(document)) {
                in.readFully(bytes);
            } catch (IOException e) {
                // A read failure surfaces as an unchecked exception and leaves binary null, so the
                // next call reads again.
                throw new RuntimeException(e);
            }
            binary = RoBinary.ofBytes(bytes);
        }
        return binary;
    }

    @Override
    public InputStream createInputStream() {
        return getBinary().createInputStream();
    }
}
