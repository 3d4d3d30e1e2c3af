package com.tf.calc.doc.formula.calculation;

import com.tf.spreadsheet.doc.CellRange;

/**
 * <pre>
 * Reference Pair
 * </pre>
 *
 */
public final class ReferencePair {

    /** First Sheet */
    public com.tf.calc.doc.CalcSheet first;
    
    /** First cell range */
    public CellRange firstRef;
    
    /** Second Sheet */
    public com.tf.calc.doc.CalcSheet second;
    
    /** Second cellrange */
    public CellRange secondRef;
    
    /** True/False */
    public boolean relative;
    
 
    /**
     * Reference Constructor.
     * 
     * @param first [CalcSheet]
     * @param firstRef [CellRange]
     * @param second [CalcSheet]
     * @param secondRef [CellRange]
     * @param relative [boolean]
     */
    public ReferencePair(com.tf.calc.doc.CalcSheet first, CellRange firstRef, com.tf.calc.doc.CalcSheet second, CellRange secondRef, boolean relative) {

        this.first = first;
        this.firstRef = firstRef;
        this.second = second;
        this.secondRef = secondRef;
        this.relative = relative;
    }

}
