package com.tf.spreadsheet.doc.formula;

/**
 * A sub-expression whose result is an error (tMemErr): the error code and three reserved bytes
 * before the size.
 */
public final class MemErrToken extends MemFuncToken {

    public byte errorCode;

    public MemErrToken(byte type, byte errorCode) {
        super(type);
        this.errorCode = errorCode;
    }

    @Override
    protected final void writeFields(ByteWriter writer) {
        writer.writeByte(errorCode);
        writer.pad(3);
    }

    @Override
    public final short getSize() {
        return 7;
    }
}
