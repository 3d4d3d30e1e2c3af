package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.AbstractFunction;

/**
 * Call of a function with a variable number of arguments (tFuncVar: type byte 0x22, 0x42 or
 * 0x62, the argument count and the function number; number 255 calls the function named by the
 * first argument).
 */
public final class FunctionCallToken extends FunctionToken2 {

    public int argCount;

    public FunctionCallToken(byte type, int functionCode, AbstractFunction function, int argCount) {
        super(type, functionCode, function);
        this.argCount = argCount;
    }

    /** A call of the value class. */
    public FunctionCallToken(int functionCode, AbstractFunction function, int argCount) {
        this((byte) 0x42, functionCode, function, argCount);
    }

    public final int getFunctionIndex() {
        return functionCode;
    }

    @Override
    public final void accept(PtgVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public final void writeTo(ByteWriter writer) {
        writer.writeByte(getType());
        writer.writeByte((byte) argCount);
        writer.writeShort((short) functionCode);
    }

    @Override
    public final short getSize() {
        return 4;
    }
}
