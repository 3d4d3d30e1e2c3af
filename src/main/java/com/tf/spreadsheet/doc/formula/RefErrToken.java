package com.tf.spreadsheet.doc.formula;

/**
 * A reference to deleted cells (tRefErr): the type byte and the room of a cell (two coordinates).
 */
public final class RefErrToken extends AbstractToken {

    public RefErrToken(byte type) {
        super(type);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        super.writeTo(writer);
        writer.writeInt(0);
        writer.writeInt(0);
    }

    @Override
    public final short getSize() {
        return (short) (super.getSize() + 8);
    }
}
