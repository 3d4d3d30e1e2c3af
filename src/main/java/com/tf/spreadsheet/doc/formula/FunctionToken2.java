package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.AbstractFunction;

/**
 * Call of a function with a fixed number of arguments (tFunc: type byte 0x21, 0x41 or 0x61 and
 * the function number); the arguments are its children, the function the registry gave for the
 * number (null when not looked up yet).
 */
public class FunctionToken2 extends AbstractToken {

    protected int functionCode;
    public AbstractFunction function;

    public FunctionToken2(byte type, int functionCode, AbstractFunction function) {
        super(type);
        this.functionCode = functionCode;
        this.function = function;
    }

    /** A call of the value class. */
    public FunctionToken2(int functionCode, AbstractFunction function) {
        this((byte) 0x41, functionCode, function);
    }

    public final int getFunctionCode() {
        return functionCode;
    }

    @Override
    public void accept(PtgVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeTo(ByteWriter writer) {
        super.writeTo(writer);
        writer.writeShort((short) functionCode);
    }

    @Override
    public short getSize() {
        return (short) (super.getSize() + 2);
    }
}
