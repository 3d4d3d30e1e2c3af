package com.tf.spreadsheet.doc.formula;

/**
 * A sub-expression that could not be worked out in advance (tMemNoMem): four reserved bytes
 * before the size.
 */
public final class MemNoMemToken extends MemFuncToken {

    public MemNoMemToken(byte type) {
        super(type);
    }

    @Override
    protected final void writeFields(ByteWriter writer) {
        writer.writeInt(0);
    }

    @Override
    public final short getSize() {
        return 7;
    }
}
