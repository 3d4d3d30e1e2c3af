/*
 * Turns one function argument into a boolean, choosing a branch by the value's runtime type. Each
 * kind of value is checked against two bits of a flag word: one bit returns a value or conversion,
 * the other throws a FunctionException carrying a stored error code, and with neither set an
 * IllegalArgumentException is thrown. evaluateValue judges direct values with flags. Arrays and
 * references are first reduced to a single value, which evaluateResult then judges with
 * resultFlags. setContext keeps the cell offsets in this class and hands the superclass zero
 * offsets.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.LogicalValues;
import com.tf.spreadsheet.doc.formula.NamedToken;

/**
 * Converts a function argument into a boolean value according to the flags of the argument
 * function.
 */
public final class BooleanArgument extends ArgumentFunction {

    private int offsetX, offsetY;

    /**
     * Creates a new boolean argument.
     *
     * @param doc
     *            the document
     * @param sheetIndex
     *            the sheet index in the document
     */
    public BooleanArgument(SheetDocument doc, int sheetIndex, int targetCol, boolean rangeAllowed,
            boolean arrayError, boolean singleCellOnly) {

        super(doc, sheetIndex, targetCol, rangeAllowed, arrayError, singleCellOnly);
    }

    /**
     * Move to another cell.
     *
     * @param sheetIndex
     *            the document internal sheet index
     * @param fromCol
     *            the column offset of the top node
     * @param fromRow
     *            the row offset of the top node
     */
    @Override
    public final void setContext(int sheetIndex, int fromCol, int fromRow) {
        // The superclass gets offsets 0, 0, while the offsets of the top node are kept in this
        // object's own fields.
        super.setContext(sheetIndex, 0, 0);
        this.offsetX = fromCol;
        this.offsetY = fromRow;
    }

    /**
     * Extract the boolean value or return the undefined value according to the
     * argument passed in.
     */
    public final boolean evaluateValue(Object value) throws FunctionException {
        // An ArrayValue is unwrapped first, so its inner value goes through the same type branches
        // as a plain value.
        if (value instanceof ArrayValue) {
            value = ((ArrayValue) value).getValue();
        }

        if (value instanceof Boolean) {
            return evaluateBoolean(flags, (Boolean) value);
        } else if (value instanceof String) {
            return evaluateText(flags, (String) value);
        } else if (value instanceof Number) {
            return evaluateNumber(flags, (Number) value);
        } else if (value instanceof NamedToken) {
            return evaluateError(flags, (NamedToken) value);
        } else if (value instanceof FormulaHolder) {
            // Bit 0x20000000 yields the stored holderResult and bit 0x40000000 throws
            // formulaError. This accept-or-throw pattern repeats in the branches and helpers
            // below.
            if ((flags & 0x20000000) != 0) {
                return holderResult;
            }
            if ((flags & 0x40000000) != 0) {
                throw new FunctionException(formulaError);
            }
            throw new IllegalArgumentException();

        } else if (value == null) {
            return evaluateEmpty(flags);

        } else if (value instanceof Object[][]) {
            Object[][] array = (Object[][]) value;
            // Only the element at row 0, column 0 of a two-dimensional array is used, and it is
            // judged by resultFlags rather than flags.
            if ((flags & 0x200000) != 0) {
                return evaluateResult(FormulaUtils.getElement(sheet, sheetIndex, array, 0, 0));
            }
            if ((flags & 0x400000) != 0) {
                throw new FunctionException(arrayError);
            }
            throw new IllegalArgumentException();

        } else if (value instanceof CellRegion) {
            // A multi-area region is an error unless ranges are allowed; when allowed, only its
            // first area is evaluated.
            if (!rangeAllowed) {
                throw new FunctionException(arrayError);
            }
            return evaluateReference(((CellRegion) value).getArea(0));

        } else if (value instanceof CellRange) {
            return evaluateReference((CellRange) value);
        }

        // Any other type gives false without an exception.
        return false;
    }

    /**
     * With bit 0x20000 set, a range of more than one cell is rejected when singleCellOnly holds.
     * Otherwise one value is read from it with offsets 0, 0.
     */
    private boolean evaluateReference(CellRange ref) throws FunctionException {
        if ((flags & 0x20000) != 0) {
            if (singleCellOnly && !ref.isSingleCell()) {
                throw new FunctionException(arrayError);
            }
            Object value = FormulaUtils.dereferenceValue(sheet, sheetIndex, ref, 0, 0);
            return evaluateResult(value);
        }
        if ((flags & 0x40000) != 0) {
            throw new FunctionException(arrayError);
        }
        throw new IllegalArgumentException();
    }

    /**
     * Unlike evaluateValue, a type not listed here, such as a nested array or a reference, falls
     * through to false instead of throwing.
     */
    private boolean evaluateResult(Object value) throws FunctionException {
        boolean flag = false;
        if (value instanceof Boolean) {
            flag = evaluateBoolean(resultFlags, (Boolean) value);
        } else if (value instanceof String) {
            flag = evaluateText(resultFlags, (String) value);
        } else if (value instanceof Number) {
            flag = evaluateNumber(resultFlags, (Number) value);
        } else if (value instanceof NamedToken) {
            flag = evaluateError(resultFlags, (NamedToken) value);
        } else if (value == null) {
            flag = evaluateEmpty(resultFlags);
        }
        return flag;
    }

    /**
     * Each helper takes the flag word as a parameter, so the same code serves both flags and
     * resultFlags.
     */
    private boolean evaluateEmpty(int flags) throws FunctionException {
        if ((flags & 0x2000000) != 0) {
            return emptyResult;
        }
        if ((flags & 0x4000000) != 0) {
            throw new FunctionException(emptyError);
        }
        throw new IllegalArgumentException();
    }

    private boolean evaluateError(int flags, NamedToken error) throws FunctionException {
        if ((flags & 0x2000) != 0) {
            return namedResult;
        }
        if ((flags & 0x4000) != 0) {
            // The error token's own type code is passed on, not a fixed error code.
            throw new FunctionException(error.getType2());
        }
        throw new IllegalArgumentException();
    }

    private boolean evaluateNumber(int flags, Number value) throws FunctionException {
        if ((flags & 0x20) != 0) {
            // A number counts true unless it equals zero.
            return (value.doubleValue() != 0.0);
        }
        if ((flags & 0x40) != 0) {
            throw new FunctionException(numberError);
        }
        throw new IllegalArgumentException();
    }

    private boolean evaluateText(int flags, String value) throws FunctionException {
        // Text counts only when it equals the logical true or false text, ignoring case. Any other
        // accepted text, such as "yes", still throws textError.
        if ((flags & 2) != 0) {
            if (value.equalsIgnoreCase(LogicalValues.getTrueText())) {
                return true;
            }
            if (value.equalsIgnoreCase(LogicalValues.getFalseText())) {
                return false;
            }
            throw new FunctionException(textError);
        }
        if ((flags & 4) != 0) {
            throw new FunctionException(textError);
        }
        throw new IllegalArgumentException();
    }

    private boolean evaluateBoolean(int flags, Boolean value) throws FunctionException {
        if ((flags & 0x200) != 0) {
            return value;
        }
        if ((flags & 0x400) != 0) {
            throw new FunctionException(booleanError);
        }
        throw new IllegalArgumentException();
    }
}
