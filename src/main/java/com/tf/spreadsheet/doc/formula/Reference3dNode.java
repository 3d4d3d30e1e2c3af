/*
 * Single-cell reference that writes a 16-bit sheet reference index between the token byte and the
 * row and column coordinates. It reuses ReferenceNode's fields and getReference.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.formula.SimpleFormulaParser.SimpleFormulaParserException;

/**
 * A cell reference token that also carries a sheet reference index.
 */
final class Reference3dNode extends ReferenceNode {
    
    private short index;

    public Reference3dNode(SimpleFormulaParser parser, int index, int row, boolean rowRelative, int column, boolean columnRelative) {
        super(parser, row, rowRelative, column, columnRelative);
        
        // Narrowed to short here, so only the low 16 bits are kept.
        this.index = (short) index;
    }   
    
    @Override
    protected final void emit(FormulaBytesEncoder encoder, boolean parenOk, boolean barOk, byte dft, byte dfb) throws SimpleFormulaParserException {
        ByteWriter output = encoder.primary;
        emitAttribute(encoder);
        parser.encodeSubtree(parent, this, parenOk, barOk, dft, dfb);

        output.writeByte(parser.lookupIndex((byte) 58, tokenClass));
        output.writeShort(index);
        output.writeCoordinate(row, rowRelative);
        output.writeCoordinate(column, columnRelative);
    }

    /**
     * Eleven bytes: the nine of a plain reference plus two for the index.
     */
    @Override
    protected final short getSize() {
        return 11;
    }

    @Override
    protected final byte getPtg() {
        return 58;
    }
}
