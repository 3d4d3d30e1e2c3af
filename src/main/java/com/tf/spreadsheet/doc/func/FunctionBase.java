package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.NumberConverter;
import com.tf.spreadsheet.doc.formula.SkipException;

/**
 * Turns the arguments of a function into numbers by the rules of the function. The rules are two
 * masks, one for the arguments themselves (argFlags) and one for the cells of ranges and the
 * elements of arrays (cellFlags), with four bits per kind of value: text (bits 0-3), number
 * (4-7), logical (8-11), error (12-15), reference (16-19), array (20-23), empty (24-27) and
 * omitted argument (28-31). Of each four, the first skips the value, the second takes it
 * (converted), the third fails with the kind's error, the fourth gives the kind's default. The
 * errors are #VALUE! (an error value keeps its own), the defaults 0.
 */
public abstract class FunctionBase implements NumberConverter {

    /** #VALUE! */
    private static final byte VALUE_ERROR = 2;

    protected final SheetDocument document;
    protected int argFlags;
    protected int cellFlags;
    private final int initialArgFlags;
    private final int initialCellFlags;
    protected final boolean allowExtern;
    protected final boolean requiresSingleCell;
    protected final boolean acceptsRange;

    /** The function being evaluated, the index of the formula's sheet and the cell offset. */
    protected int functionType;
    protected int index;
    protected int cellOffset;

    protected byte errorText = VALUE_ERROR;
    protected double defaultTextNumber;
    protected boolean textIsTrue;
    /** Text that is no number fails (else it counts as textIsTrue); for text of cells, errorOnTextRange. */
    protected boolean errorOnText = true;
    protected boolean errorOnTextRange = true;
    protected byte errorNumber = VALUE_ERROR;
    protected double defaultNumber;
    protected byte errorBoolean = VALUE_ERROR;
    protected double defaultBoolean;
    protected boolean namedIsTrue;
    protected double defaultNamed;
    protected byte errorRange = VALUE_ERROR;
    protected double defaultReference;
    protected byte errorArray = VALUE_ERROR;
    protected double defaultArray;
    protected boolean emptyIsTrue;
    protected byte errorEmpty = VALUE_ERROR;
    protected double defaultEmpty;
    protected boolean formulaIsTrue;
    protected byte errorFormula = VALUE_ERROR;
    protected double defaultFormula;

    /**
     * @param allowExternalCells whether ranges of other books are read in place
     * @param requiresSingleCell whether a reference must be a single cell
     * @param acceptsRange whether a reference with several areas gives its first one
     */
    protected FunctionBase(SheetDocument document, int argFlags, int cellFlags, boolean allowExternalCells,
            boolean requiresSingleCell, boolean acceptsRange) {
        this.document = document;
        this.argFlags = argFlags;
        this.cellFlags = cellFlags;
        this.initialArgFlags = argFlags;
        this.initialCellFlags = cellFlags;
        this.allowExtern = allowExternalCells;
        this.requiresSingleCell = requiresSingleCell;
        this.acceptsRange = acceptsRange;
    }

    /** Starts the evaluation of a function: its type, the formula's sheet and the cell offset. */
    public void setContext(int functionType, int sheetIndex, int cellOffset) {
        this.functionType = functionType;
        this.index = sheetIndex;
        this.cellOffset = cellOffset;
        reset();
    }

    /** Starts the evaluation with other rules: the formula's sheet and the two masks. */
    public void configure(int sheetIndex, int argFlags, int cellFlags) {
        setContext(0, sheetIndex, 0);
        this.argFlags = argFlags;
        this.cellFlags = cellFlags;
    }

    /** Sets the argument rule of one kind of value: its four bits at the shift (0 text, 4 number, 8 logical...). */
    public final void setFormat(int shift, byte rule) {
        argFlags = (argFlags & ~(0xF << shift)) | ((rule & 0xF) << shift);
    }

    /** Whether text that is no number fails (else it is taken as its default). */
    public final void setStrict(boolean strict) {
        errorOnText = strict;
    }

    public final void setLenient(boolean lenient) {
        errorOnText = !lenient;
    }

    /** Empty cells are skipped, or else count as 0. */
    public final void setSkipBlanks(boolean skip) {
        cellFlags = (cellFlags & ~0x0F000000) | (skip ? 0x01000000 : 0x08000000);
    }

    public final void setSkipEmpty(boolean skip) {
        setSkipBlanks(skip);
    }

    /** Text is skipped, or else taken (converted) as the argument rules take it. */
    public final void setSkipText(boolean skip) {
        cellFlags = (cellFlags & ~0xF) | (skip ? 0x1 : 0x2);
        argFlags = (argFlags & ~0xF) | (skip ? 0x1 : 0x2);
    }

    /** Back to the rules given at construction. */
    protected void reset() {
        argFlags = initialArgFlags;
        cellFlags = initialCellFlags;
        errorOnText = true;
        errorOnTextRange = true;
    }

    /** The value as a number by the argument rules: a number as it is, anything else skipped. */
    public double evaluateValue(Object value) throws SkipException, FunctionException {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        throw SkipException.INSTANCE;
    }

    public double evaluateValue(Object value, boolean fromReference) throws SkipException, FunctionException {
        return evaluateValue(value);
    }

    @Override
    public final double toNumber(Object value) throws SkipException, FunctionException {
        return evaluateValue(value);
    }

    @Override
    public final double toNumber(Object value, boolean fromReference) throws SkipException, FunctionException {
        return evaluateValue(value, fromReference);
    }
}
