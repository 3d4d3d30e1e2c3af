/*
 * Writes an area error token: a token byte chosen through parser.lookupIndex from the node's token
 * class, the sheet reference index, then eight zero bytes where the area coordinates would go.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.formula.SimpleFormulaParser.SimpleFormulaParserException;

/**
 * Area error token with a sheet reference index and empty coordinates.
 */
final class AreaErrorNode extends ParseNode {
             
    private int index;
    
    public AreaErrorNode(SimpleFormulaParser parser, int index) {
        super(parser);
        
        this.index = index;
    }
   
    /**
     * The attribute goes out first, then whatever encodeSubtree writes, then the token. Only the
     * low 16 bits of index are written.
     */
    @Override
    protected final void emit(FormulaBytesEncoder encoder, boolean parenOk, boolean barOk,  byte dft, byte dfb) throws SimpleFormulaParserException {
        ByteWriter output = encoder.primary;
        
        emitAttribute(encoder);
        parser.encodeSubtree(parent, this, parenOk, barOk, dft, dfb);

        output.writeByte(parser.lookupIndex((byte) 60, tokenClass));
        output.writeShort((short)this.index);
        output.writeInt(0);
        output.writeInt(0);
    }

    /**
     * Eleven bytes: one token byte, a two-byte index and two four-byte zeros.
     */
    @Override
    protected final short getSize() {
        return 11;
    }

    @Override
    protected final byte getPtg() {
        return 60;
    }
}
