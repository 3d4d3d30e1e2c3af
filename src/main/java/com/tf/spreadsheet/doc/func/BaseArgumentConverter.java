package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Turns the arguments of a text function into strings by the rules of the function: a mask for
 * the arguments themselves (argumentFlags) and one for the cells of ranges and the elements of
 * arrays (elementFlags), four bits per kind of value as {@link FunctionBase} has them (skip or
 * take, convert, fail with the kind's error, give the kind's default). The errors are #VALUE!,
 * the defaults empty text.
 */
public abstract class BaseArgumentConverter {

    /** #VALUE! */
    private static final byte VALUE_ERROR = 2;

    protected final SheetDocument document;
    protected int argumentFlags;
    protected int elementFlags;
    private final int initialArgumentFlags;
    private final int initialElementFlags;
    protected final boolean allowExtern;
    /** A reference must be a single cell. */
    protected final boolean singleCellOnly;
    /** A reference with several areas gives its first one. */
    protected final boolean allowsRegion;

    protected int functionType;
    protected int sheetIndex;
    protected int cellOffset;

    protected byte holderError = VALUE_ERROR;
    protected String holderDefault = "";
    protected byte referenceError = VALUE_ERROR;
    protected String referenceDefault = "";
    protected byte arrayError = VALUE_ERROR;
    protected String arrayDefault = "";
    protected byte emptyError = VALUE_ERROR;
    protected String emptyDefault = "";
    protected String errorDefault = "";
    protected byte numberError = VALUE_ERROR;
    protected String numberDefault = "";
    protected byte textError = VALUE_ERROR;
    protected String textDefault = "";
    protected byte booleanError = VALUE_ERROR;
    protected String booleanDefault = "";

    protected BaseArgumentConverter(SheetDocument document, int argumentFlags, int elementFlags,
            boolean allowExternalCells, boolean singleCellOnly, boolean allowsRegion) {
        this.document = document;
        this.argumentFlags = argumentFlags;
        this.elementFlags = elementFlags;
        this.initialArgumentFlags = argumentFlags;
        this.initialElementFlags = elementFlags;
        this.allowExtern = allowExternalCells;
        this.singleCellOnly = singleCellOnly;
        this.allowsRegion = allowsRegion;
    }

    /** Starts the conversion for a function: its type, the formula's sheet and the cell offset. */
    public void setContext(int functionType, int sheetIndex, int cellOffset) {
        this.functionType = functionType;
        this.sheetIndex = sheetIndex;
        this.cellOffset = cellOffset;
        argumentFlags = initialArgumentFlags;
        elementFlags = initialElementFlags;
    }

    /** Logical values fail with #VALUE! (until the next setContext). */
    public final void setStrict(boolean strict) {
        if (strict) {
            argumentFlags = (argumentFlags & ~0xF00) | 0x400;
            elementFlags = (elementFlags & ~0xF00) | 0x400;
        }
    }
}
