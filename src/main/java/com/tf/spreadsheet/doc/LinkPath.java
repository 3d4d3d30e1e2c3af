package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.text.TextRun;

/**
 * A string as the BIFF records store it, with its formatting runs and, for a path to another
 * book, the leading encoding characters: the first type (1 an encoded path, 2 the book itself,
 * 3 a DDE or OLE link) and the second type (the volume kind: 1 a drive letter, 2 the same
 * volume, 5 a long volume name, ...). -1 means the character is absent.
 */
public final class LinkPath {

    public String path;

    public TextRun[] runs;

    public int firstType;

    public int type;

    /** Width in bytes of the length written in front of the string. */
    public int lengthSize = 2;

    public LinkPath(String path, TextRun[] runs, int firstType, int type) {
        this.path = path;
        this.runs = runs;
        this.firstType = firstType;
        this.type = type;
    }

    /**
     * Whether the character read in front of a path is a first encoding character.
     */
    public static boolean hasFirstType(int c) {
        return c >= 1 && c <= 3;
    }

    /**
     * Whether the character read after the first one is a volume character.
     */
    public static boolean hasSecondType(int c) {
        return c >= 1 && c <= 8;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LinkPath)) {
            return false;
        }
        LinkPath other = (LinkPath) obj;
        return firstType == other.firstType && type == other.type
                && (path == null ? other.path == null : path.equals(other.path));
    }

    @Override
    public int hashCode() {
        return (path == null ? 0 : path.hashCode()) ^ (firstType << 8) ^ type;
    }

    @Override
    public String toString() {
        return path;
    }
}
