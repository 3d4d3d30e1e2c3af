/*
 * Formula token with code 16 whose body is the unsigned short 2, adding two bytes to the base
 * size.
 */
package com.tf.spreadsheet.doc.formula;

public final class ParenToken2 extends FormulaToken {

    public ParenToken2() {

        super((byte) 16);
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
