/*
 * Formula token with code 64 that carries a byte value and an argument count. Both are written, in
 * that order, as one byte each after the base token.
 */
package com.tf.spreadsheet.doc.formula;

public final class IndexedToken extends FormulaToken {

    byte value;
    
    public int argCount;
    
    /**
     * Constructor.
     * @param value byte value.
     */
    public IndexedToken(byte value, int argCount) {
        super((byte) 64);
        this.value = value;
        this.argCount = argCount;
    }

    public final void setValueClass() {
        
        ptg = 65;
    }
    
    @Override
    public final void accept(PtgVisitor visitor) {

        visitor.visit(this);
    }

    @Override
    public final void writeTo(ByteWriter dst) {

        super.writeTo(dst);
        dst.writeByte(value);
        // The count is cast to a byte, so only its low eight bits are written; 300 is written as
        // 44.
        dst.writeByte((byte) argCount);
    }
    
    @Override
    public final short getSize() {
        return (short) (super.getSize() + 2);
    }
}
