package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Turns the arguments of a logical function into true or false by the rules of the function: a
 * mask for the arguments themselves (flags) and one for the cells of ranges (resultFlags), four
 * bits per kind of value as {@link FunctionBase} has them. The errors are #VALUE!, the defaults
 * false.
 */
public abstract class ArgumentFunction {

    /** #VALUE! */
    private static final byte VALUE_ERROR = 2;

    /** The book. */
    protected final SheetDocument sheet;
    protected int flags;
    protected int resultFlags;
    /** A reference with several areas gives its first one. */
    protected final boolean rangeAllowed;
    protected final boolean allowExtern;
    /** A reference must be a single cell. */
    protected final boolean singleCellOnly;

    protected int sheetIndex;
    protected int row;
    protected int col;

    protected byte formulaError = VALUE_ERROR;
    protected boolean holderResult;
    protected byte arrayError = VALUE_ERROR;
    protected byte emptyError = VALUE_ERROR;
    protected boolean emptyResult;
    protected boolean namedResult;
    protected byte numberError = VALUE_ERROR;
    protected byte textError = VALUE_ERROR;
    protected byte booleanError = VALUE_ERROR;

    protected ArgumentFunction(SheetDocument document, int flags, int resultFlags, boolean rangeAllowed,
            boolean allowExternalCells, boolean singleCellOnly) {
        this.sheet = document;
        this.flags = flags;
        this.resultFlags = resultFlags;
        this.rangeAllowed = rangeAllowed;
        this.allowExtern = allowExternalCells;
        this.singleCellOnly = singleCellOnly;
    }

    /** Starts the conversion on the formula's sheet at the row and column. */
    public void setContext(int sheetIndex, int row, int col) {
        this.sheetIndex = sheetIndex;
        this.row = row;
        this.col = col;
    }
}
