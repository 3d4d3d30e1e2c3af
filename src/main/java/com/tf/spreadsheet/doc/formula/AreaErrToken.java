package com.tf.spreadsheet.doc.formula;

/**
 * An area of deleted cells (tAreaErr): the type byte and the room of an area (four coordinates).
 */
public final class AreaErrToken extends AbstractToken {

    public AreaErrToken(byte type) {
        super(type);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        super.writeTo(writer);
        for (int i = 0; i < 4; i++) {
            writer.writeInt(0);
        }
    }

    @Override
    public final short getSize() {
        return (short) (super.getSize() + 16);
    }
}
