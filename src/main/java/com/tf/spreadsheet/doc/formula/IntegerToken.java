package com.tf.spreadsheet.doc.formula;

/**
 * Error constant token (#NULL!, #DIV/0!, ...): the error code after the token type byte 28.
 */
public final class IntegerToken extends AbstractToken {

    public byte value;

    public IntegerToken(byte value) {
        super((byte) 28);
        this.value = value;
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        super.writeTo(writer);
        writer.writeByte(value);
    }

    @Override
    public final short getSize() {
        return (short) (super.getSize() + 1);
    }
}
