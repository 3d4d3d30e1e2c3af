/*
 * Writes a fixed 17-byte array header: its type byte followed by four zero ints, with getSize
 * reporting the same length.
 */
package com.tf.spreadsheet.doc.formula;

public final class ArrayHeaderToken extends ExtendedToken implements ClassifiedValue {

    public ArrayHeaderToken() {
        super((byte) 43);
    }

    public ArrayHeaderToken(byte token) {
        super(token);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeByte(type);

        writer.writeInt(0);
        writer.writeInt(0);

        writer.writeInt(0);
        writer.writeInt(0);
    }

    @Override
    public final short getSize() {
        return 17;
    }
}
