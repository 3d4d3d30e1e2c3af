/*
 * Workbook sheet operations such as insert, move, hide, copy, delete and name lookup, all declared
 * native and implemented outside Java.
 */
package com.tf.calc.doc;

import com.tf.calc.doc.exception.CircularRefException;
import com.tf.calc.doc.formula.calculation.FormulaRefHandler;
import com.tf.cvcalc.doc.CVBook;

public class Book extends CVBook {
    protected Book(){
    }
    public native FormulaRefHandler getFormulaRefHandler();
    public native void insertSheet();
    public native void insertSheet(int count,boolean isVisible);
    public native void insertSheetAt(int index);
    /**
     * Returns an int from native code and may throw CircularRefException as well as
     * RuntimeException.
     */
    public native int moveSheet(int fromSheetIdx,int toSheetIdx)
        throws RuntimeException,CircularRefException;
    public native void hideSheet(Sheet sheet);
    public native void unhideSheet(int sheetIndex);
    public native void copySheet(int sheetIdx);
    public native void deleteSheet(int sheetIdx);
    public native boolean existsSheetName(String sheetName);
    /**
     * A static native factory; because the constructor is protected, other callers get a Book
     * through create$.
     */
    public static native Book create$();
}
