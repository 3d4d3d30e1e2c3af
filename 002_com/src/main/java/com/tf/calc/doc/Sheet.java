package com.tf.calc.doc;

import com.tf.calc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.formula.FormulaException;

/**
 * Native-backed sheet for find and replace.
 */
public class Sheet extends CVSheet {
    protected Sheet(com.tf.cvcalc.doc.CVDocument book, int index) {
        super(book, index);
    }
    /**
     * Can throw a FormulaException or CircularRefException when the replaced text changes
     * formulas; maxRow and maxCol bound the search.
     */
    public native void replace(boolean isReplaceAllMatchedWords,boolean caseSensitive,boolean isOnlyWholeCell,String findWhat,String replace,int maxRow,int maxCol,boolean isBackward)
        throws RuntimeException,FormulaException,CircularRefException;
    public native boolean isFound(int findRow,int findCol,byte searchDir,boolean caseSensitive,boolean isOnlyWholeCell,String searchWord);
    public native boolean fireShapeSelectionEvent();
}
