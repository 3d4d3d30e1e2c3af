package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CellValue2;

/**
 * An interface to implement if you want to use the code that goes through
 * all of the cells of a reference and calls out for each individual cell
 * in that block. The value returned by getArgType is passed to the sheet's
 * cell iterator.
 * <p>To use:</p>
 * <pre><code>
 * ReferenceWalker.visitReferences( aDocument, aSheetIndex, aRange, this );
 * </code></pre> 
 */
public interface ReferenceVisitor {
    /**
     * Passed to the cell iterator to choose which cells are visited.
     */
    byte getArgType();
    /**
     * singleSheet is false when the reference spans several sheets, even for values from the first
     * sheet.
     */
    void onReference(boolean singleSheet, CellValue2 value);
}
