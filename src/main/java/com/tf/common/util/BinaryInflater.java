package com.tf.common.util;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Reads the packed data of documents: zlib-compressed pictures, and numbers written as text.
 */
public final class BinaryInflater {

    private BinaryInflater() {
    }

    /** The data unpacked (zlib), kept in the session. */
    public static RoBinary inflate(RoBinary data, DocumentSession session) {
        return inflate(data, 0, session);
    }

    /** The data with its first header bytes kept as they are and the rest unpacked (zlib). */
    public static RoBinary inflate(RoBinary data, int headerLength, DocumentSession session) {
        InputStream header = new ByteArrayInputStream(data.copyToBytes2(0, headerLength));
        InputStream packed = new ByteArrayInputStream(data.copyToBytes2(headerLength, data.size() - headerLength));
        return RoBinary.fromStream(session, new SequenceInputStream(header, new InflaterInputStream(packed)));
    }

    /** {@link #inflate(RoBinary, DocumentSession)}, unpacked once for each cache name in the session. */
    public static RoBinary inflate(RoBinary data, String cacheName, DocumentSession session) {
        Object cached = session.getAttribute(BinaryInflater.class.getName() + ':' + cacheName);
        if (cached instanceof RoBinary) {
            return (RoBinary) cached;
        }
        RoBinary inflated = inflate(data, 0, session);
        session.setAttribute(BinaryInflater.class.getName() + ':' + cacheName, inflated);
        return inflated;
    }

    /** The number of a numeric text ("1.5", "-2E3"). */
    public static double toDouble(String text) {
        return Double.parseDouble(text.trim());
    }

    /** Same as {@link #toDouble(String)}. */
    public static double parseNumber(String text) {
        return toDouble(text);
    }
}
