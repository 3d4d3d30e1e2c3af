/*
 * Writes a four-byte attribute token: kind byte 25, a fixed 64, then column and row. The node's
 * own attribute, if set, comes before it.
 */
package com.tf.spreadsheet.doc.formula;

final class AttributeNode extends ParseNode {
    
    byte row, column;

    AttributeNode(SimpleFormulaParser parser) {
        super(parser);
        
    }
    
    @Override
    public final void emit(FormulaBytesEncoder encoder, boolean parenOk, boolean barOk, byte dft, byte dfb) {
        emitAttribute(encoder);

        ByteWriter output = encoder.primary;

        output.writeByte((byte) 25);
        output.writeByte((byte) 64);
        // Column is written before row.
        output.writeByte(column);
        output.writeByte(row);
    }

    @Override
    protected final short getSize() {
        return ((short) 4);
    }

    /**
     *  Returns the Ptg token used by this node.
     */
    @Override
    protected final byte getPtg() {
        return 25;
    }
}
