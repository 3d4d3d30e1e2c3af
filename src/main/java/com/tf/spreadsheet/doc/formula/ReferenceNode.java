/*
 * Single-cell reference holding a row and a column with their relative flags. emit writes them
 * after the attribute, whatever encodeSubtree adds and a token byte picked by lookupIndex from the
 * token class. getReference turns them into a CellRange for operator evaluation.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.formula.SimpleFormulaParser.SimpleFormulaParserException;

/**
 * The standard cell reference token.
 */
class ReferenceNode extends ParseNode {
    
    protected int row;
    /**
     * These fields are protected so that Reference3dNode can write them.
     */
    protected boolean rowRelative;
    
    protected int column;
    protected boolean columnRelative;
    
    public ReferenceNode(SimpleFormulaParser parser, int row, boolean rowRelative, int col2, boolean columnRelative) {
        super(parser);
        
        this.row = row;
        this.rowRelative = rowRelative;
        this.column = col2;
        this.columnRelative = columnRelative;
    }   
    
    /**
     * CellRange takes absolute flags, so each relative flag is inverted; a relative row is passed
     * as false.
     */
    protected final CellRange getReference() {
        return new CellRange(!this.rowRelative, this.row,
                !this.columnRelative, this.column);
    }
    
    @Override
    protected void emit(FormulaBytesEncoder encoder, boolean parenOk, boolean barOk, byte dft, byte dfb) throws SimpleFormulaParserException {
        ByteWriter output = encoder.primary;
        
        emitAttribute(encoder);
        parser.encodeSubtree(parent, this, parenOk, barOk, dft, dfb);

        output.writeByte(parser.lookupIndex((byte) 36, tokenClass));
        output.writeCoordinate(row, rowRelative);
        output.writeCoordinate(column, columnRelative);
    }

    /**
     * Nine bytes: the token byte plus four for each coordinate.
     */
    @Override
    protected short getSize() {
        return 9;
    }

    @Override
    protected byte getPtg() {
        return 36;
    }
}
