package com.tf.spreadsheet.doc.text;

/**
 * A formatting run of a rich text: the characters from <code>start</code> on take the font at
 * <code>fontIndex</code>, up to the start of the next run (or <code>end</code> when it is set).
 */
public final class TextRun implements Cloneable {

    public short start;

    public short end;

    public short fontIndex;

    public TextRun(short start, short fontIndex) {
        this.start = start;
        this.fontIndex = fontIndex;
    }

    public TextRun(short start, short end, short fontIndex) {
        this(start, fontIndex);
        this.end = end;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TextRun)) {
            return false;
        }
        TextRun run = (TextRun) obj;
        return run.start == start && run.end == end && run.fontIndex == fontIndex;
    }

    @Override
    public int hashCode() {
        return (start << 16) ^ (end << 8) ^ fontIndex;
    }

    @Override
    public Object clone() {
        return new TextRun(start, end, fontIndex);
    }
}
