/*
 * Holds a blank cell that keeps only a style index. It answers true to isFormula, which the base
 * class's isStyleOnly forwards, and its derive yields either a new blank or null.
 */
package com.tf.spreadsheet.doc;

/**
 * Represents a blank cell that holds <em>only</EM> style information.
 */
public final class BlankStyleRef extends AbstractStyleRef {

    public BlankStyleRef(SheetDocument sheet, short style) {
        super(sheet, style);
    }

    private BlankStyleRef(BlankStyleRef ref) {
        super(ref);
    }
    
    /** {@inheritDoc} 
     * Note: this always returns 0. */
    @Override
    public final short getXfIndex() {
        return 0;
    }
    
    /**
     * Returns <code>true</code>.
     */
    @Override
    public final boolean isFormula() {
        return true;
    }

    
    @Override
    public final CellValue2 derive(SheetDocument sheet, int resetFlag, short style, boolean bDiscard) {
        this.resetIfFlagged(sheet, resetFlag);
        // Unlike the base class, this step runs whatever bit 1 of resetFlag is. With bit 2 set the
        // style first becomes 0: resetFlag 2 and style 5 give a new blank with style 0. Equal
        // styles with bDiscard false give null.
        return derivePlaceholder(sheet, style, bDiscard);
    }
    

    @Override
    public final Object clone() { return new BlankStyleRef(this); }
    @Override
    public final char[] getChars(SheetDocument sheet) { return new char[0]; }

}
