package com.tf.spreadsheet.doc.formula;

/**
 * A sub-expression worked out when the formula runs (tMemFunc): the type byte and the size in
 * bytes of the sub-expression, which is the token's children. The other tMem tokens put their
 * fields between the two.
 */
public class MemFuncToken extends AbstractToken {

    public MemFuncToken(byte type) {
        super(type);
    }

    /** The bytes between the type byte and the size: none here. */
    protected void writeFields(ByteWriter writer) {
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        super.writeTo(writer);
        writeFields(writer);
        int size = 0;
        for (int i = 0; i < childCount(); i++) {
            size += FormulaUtil.totalSize(getChild(i));
        }
        writer.writeShort((short) size);
    }

    @Override
    public short getSize() {
        return 3;
    }
}
