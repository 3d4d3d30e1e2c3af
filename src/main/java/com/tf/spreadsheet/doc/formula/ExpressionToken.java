/*
 * Formula token with code 1 whose body, written after the base token, is the unsigned short 2;
 * getSize adds those two bytes.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Ptg for 0x01.
 */
public final class ExpressionToken extends FormulaToken {

    public ExpressionToken() {

        super((byte) 1);
    }

    @Override
    public final void writeTo(ByteWriter dst) {

        super.writeTo(dst);
        dst.writeUnsignedShort(2);
    }

    @Override
    public final short getSize() {
        return (short) (super.getSize() + 2);
    }
}
