/*
 * Writes an integer constant as token 30 and a two-byte value, three bytes in all.
 */
package com.tf.spreadsheet.doc.formula;

final class IntNode extends ParseNode {
    private int value;
    
    public IntNode(SimpleFormulaParser parser, int v) {
        super(parser);
        
        value = v;
    }
    
    @Override
    public final void emit(FormulaBytesEncoder encoder, boolean parenOk, boolean barOk, byte dft, byte dfb) {
        
        ByteWriter output = encoder.primary;
        
        emitAttribute(encoder);
        output.writeByte((byte) 30);
        // Only the low 16 bits of value are written; for example, 70000 comes out as 4464.
        output.writeShort((short) this.value);
    }
    
    @Override
    protected final byte getPtg() {
        return 30;
    }
    
    @Override
    protected final short getSize() {
        return 3;
    }
}
