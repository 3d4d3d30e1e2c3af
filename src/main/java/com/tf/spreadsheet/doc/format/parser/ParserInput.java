package com.tf.spreadsheet.doc.format.parser;

/**
 * The characters of a format string as the format tokenizer reads them: the buffer holds the
 * string followed by a '\n' end marker, length counts the marker.
 */
public final class ParserInput {

    public char[] buffer = new char[64];

    /** Number of characters in the buffer that belong to the input, end marker included. */
    public int length;

    /** Offset of the first character of the token being read. */
    public int tokenStart;

    /** Offset of the next character to read. */
    public int offset;

    /** Index of the last token read, -1 before the first. */
    public int index;

    /**
     * The next character, advancing the offset.
     */
    public char read() {
        return buffer[offset++];
    }

    /**
     * The character at the given distance past the offset, or the end marker past the input.
     */
    public char peek(int ahead) {
        int i = offset + ahead;
        return i < length ? buffer[i] : '\n';
    }

    /** True when only the end marker is left. */
    public boolean atEnd() {
        return offset >= length - 1;
    }
}
