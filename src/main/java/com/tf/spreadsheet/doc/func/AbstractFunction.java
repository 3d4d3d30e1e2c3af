package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.FormulaUtils;

import java.lang.reflect.Array;

/**
 * Represents the base class of worksheet functions. This class declares many functions should be
 * implemented, and provides the default behavior of those methods all functions commonly use.
 */
public abstract class AbstractFunction implements FunctionArgument, FunctionConstants {

    public byte scope = 0;

    public byte mode = 0;

    /** index into the function table */
    public byte variant = 0;

    public byte argCategory = 2;

    public Object defaultValue = ZERO;

    /**
     * The argument counts of each variant: the token kind (33 a fixed count, 34 a variable one),
     * the fewest and the most arguments. Rows no function uses are null.
     */
    public static final int[][] argumentLimits = new int[109][];

    public static final int[][] functionTable = argumentLimits;

    static {
        int[][] rows = {
        { 0, 33, 1, 1 },
        { 1, 33, 2, 2 },
        { 2, 33, 2, 2 },
        { 3, 33, 0, 0 },
        { 4, 34, 1, 255 },
        { 5, 34, 0, 30 },
        { 6, 34, 1, 2 },
        { 9, 33, 2, 2 },
        { 10, 33, 3, 3 },
        { 11, 33, 1, 1 },
        { 12, 34, 2, 3 },
        { 17, 34, 1, 255 },
        { 18, 33, 2, 2 },
        { 19, 34, 2, 3 },
        { 21, 34, 1, 2 },
        { 22, 33, 3, 3 },
        { 24, 33, 2, 2 },
        { 38, 33, 2, 2 },
        { 39, 33, 1, 1 },
        { 51, 34, 2, 3 },
        { 68, 34, 1, 4 },
        { 72, 34, 2, 4 },
        { 73, 34, 2, 3 },
        { 77, 33, 3, 3 },
        { 81, 33, 4, 4 },
        { 90, 33, 2, 2 },
        { 94, 34, 1, 3 },
        { 98, 34, 1, 30 },
        { 101, 33, 2, 2 },
        { 102, 34, 1, 30 },
        { 106, 34, 2, 30 },
        { 107, 34, 2, 255 },
        { 108, 34, 3, 255 },
        };
        for (int i = 0; i < rows.length; i++) {
            argumentLimits[rows[i][0]] = new int[] { rows[i][1], rows[i][2], rows[i][3] };
        }
    }

    /**
     * @return the mode
     */
    public final byte getMode() {
        // the class of the result the constructors set: 1 value, 2 reference, 3 array
        return this.argCategory;
    }

    /**
     * Returns an array which contains the expected type of every parameter. Indices past the end
     * of the array use its last element.
     * @return an array of the expected parameter types
     */
    public int[] getParamTypes() {
        return getArgTypes();
    }

    /**
     * Returns the expected type of a parameter.
     * @param index the parameter number
     * @return the constant of formula data type
     */
    public final int getParamType(int index) {
        int[] paramTypes = getParamTypes();

        return resolveType(paramTypes, index);
    }

    /**
     * Returns the expected type of an argument.
     * @param index the parameter number
     * @return the constant of formula data type
     */
    public final int getArgType(int index) {
        int[] argTypes = getArgTypes();

        return resolveType(argTypes, index);
    }

    /**
     * Indices past the end reuse the last entry, so an empty types array throws
     * ArrayIndexOutOfBoundsException.
     */
    private int resolveType(int[] types, int index) {
        int t;
        if (index >= types.length) {
            t = types[types.length - 1];
        } else {
            t = types[index];
        }

        // types 4, 5 and 6 stand for 1, 2 and 3; type 7 takes the repeating types
        if (t == 4) {
            t = 1;
        } else if (t == 5) {
            t = 2;
        } else if (t == 6) {
            t = 3;
        } else if (t == 7) {
            // Only reached for type 7, which requires a subclass to override getRepeatingTypes,
            // since the default returns null.
            int[] types2 = getRepeatingTypes();
            // The position is counted from getRepeatStart and wraps over the repeating list; with
            // start 2 and two repeating types, index 5 maps to (5 - 2) % 2 = 1.
            t = types2[(index - getRepeatStart()) % types2.length];
        }

        return t;
    }

    public int[] getRepeatingTypes() {
        return null;
    }

    /**
     * Returns the index where the repeating argument types start.
     *
     * @return the index where the repeating argument types start
     */
    public int getRepeatStart() {
        return 0;
    }

    /**
     * Returns the number of parameters the function expects to have.
     *
     * @return the number of parameters
     */
    public abstract int getMinArgs();

    /**
     * Returns true if references to range of cells should be passed to this function instead of
     * a single value.
     * @return true if the function is referenced, otherwise false
     */
    public boolean isReferenceAware() {
        return false;
    }

    /**
     * Returns true if arrays should be passed to this function instead of a single value.
     * @return true if the function is array-aware, otherwise false
     */
    public boolean isArrayAware() {
        return false;
    }

    /**
     * Returns true if null arguments may be passed to this function.
     * @return true if the function is null safe, otherwise false
     */
    public boolean isNullSafe() {
        return true;
    }

    /**
     * Returns true if the size of the result follows the arguments.
     * @return true if the function is delegating, otherwise false
     */
    public boolean isDelegating() {
        return true;
    }

    /**
     * Returns true if the function accepts references to cell ranges.
     */
    public boolean acceptsRange() {
        return false;
    }

    /**
     * Returns true if the function accepts error values.
     */
    public boolean acceptsError() {
        return false;
    }

    /**
     * Returns true if the function ignores blank cells.
     */
    public boolean ignoresBlank() {
        return false;
    }

    /**
     * Returns true if the function is treated as a volatile function always.
     */
    public boolean isVolatileOnly() {
        return false;
    }

    public boolean isReference() {
        return false;
    }

    public boolean isCalculated() {
        return false;
    }

    public boolean returnsBoolean() {
        // first column of the function table holds the type code
        return functionTable[variant][0] == 33;
    }

    public final int getResultType() {
        return functionTable[variant][2];
    }

    /**
     * Prepares the result array for the given arguments.
     *
     * @param args
     *            the arguments to be prepared
     * @return the prepared result array
     */
    public Object[][] prepareArgs(Object[] args) {
        Object[][] result;
        // Delegating is checked before array-awareness, so a function reporting both takes the
        // delegating path.
        if (isDelegating()) {
            // if a function is delegating, consider that result array size and
            // arguments size are same
            result = FormulaUtils.computeResultSize(this, args);

        } else if (isArrayAware()) { // if a function is array-aware
            int[] types = getArgTypes();
            // Only a function with one argument of type 6 whose first argument is an array holding
            // a CellRange in its first cell gets an argument-sized result.
            if ((types.length == 1) && (types[0] == 6) && (args.length > 0)
                    && args[0] instanceof Object[][]) {
                // if the array-aware has one argument and its type is range,
                // consider that result array size and arguments size are same
                Object[][] array = (Object[][]) args[0];
                if ((array.length > 0 && array[0].length > 0 && array[0][0] instanceof CellRange)) {
                    return FormulaUtils.computeResultSize(this, args);
                }
            }

            // Any other array-aware or non-delegating function yields a single 1x1 result cell.
            int[] dim = new int[] { 1, 1 };
            result = (Object[][]) Array.newInstance(Object.class, dim);
        } else {
            int[] dim = new int[] { 1, 1 };
            result = (Object[][]) Array.newInstance(Object.class, dim);
        }

        return result;
    }

    /**
     * Evaluates the function with the given arguments.
     *
     * @param doc the owner of this function
     * @param argv the arguments
     * @return the result of the calculation
     */
    public final Object evaluate(SheetDocument doc, Object[] argv, int offsetX, int offsetY,
            int colSpan, int rowSpan, int cellIndex, byte extraFlags, boolean bypassEvaluation) {
        return calculate(doc, argv, offsetX, offsetY, colSpan, rowSpan, cellIndex, extraFlags,
                bypassEvaluation);
    }

    public abstract int[] getArgTypes();

    protected abstract Object calculate(SheetDocument doc, Object[] args, int offsetX, int offsetY,
            int colSpan, int rowSpan, int cellIndex, byte extraFlags, boolean bypassEvaluation);

    /**
     * Get the integer value of the number that is rounded.
     */
    public static int toIntRounded(Number value) {
        final int n;

        // Integers need no rounding and return unchanged.
        if (value instanceof Integer) {
            return value.intValue();
        }

        n = value.intValue();
        double d = value.doubleValue();

        // A value that saturated to an int bound cannot be stepped further without overflow, so it
        // returns as is.
        if (n == Integer.MAX_VALUE || n == Integer.MIN_VALUE) {
            return n;
        }

        // The fractional part left after truncation toward zero.
        double checker = d - n;

        if (n > 0) {
            // A fraction this close to 1 is taken as floating error and rounds up; 2.9999998 gives
            // 3, while 2.9999 stays 2.
            if (checker > 0.99999976) {
                return n + 1;
            }

        } else {
            // For zero and negatives truncation moves toward zero, so a fraction at or below
            // -0.99999976 steps down; -2.9999998 gives -3.
            if (checker <= -0.99999976) {
                return n - 1;
            }
        }

        return n;
    }

    /**
     * Get the long value of the number that is rounded.
     */
    public static long toLongRounded(Number value) {
        final long l;

        if (value instanceof Long || value instanceof Integer) {
            return value.longValue();
        }

        l = value.longValue();
        double d = value.doubleValue();

        if (l == Long.MAX_VALUE || l == Long.MIN_VALUE) {
            return l;
        }

        double checker = d - l;

        // Unlike toIntRounded, zero falls in the positive branch here, so 0.9999998 gives 1.
        if (l >= 0) {
            if (checker > 0.99999976) {
                return l + 1;
            }

        } else {
            if (checker <= -0.99999976) {
                return l - 1;
            }
        }

        return l;
    }

    public static NumericFunction getSheetInfo(SheetDocument doc) {
        return doc.getFormulaParser().getFunctionRegistry().sheetInfo;
    }

    public static ValueCollectingFunction getRefInfo(SheetDocument doc) {
        return doc.getFormulaParser().getFunctionRegistry().refInfo;
    }

    public static ValueCollectingFunction getFormatInfo(SheetDocument doc) {
        return doc.getFormulaParser().getFunctionRegistry().formatInfo;
    }

    public static NumericFunction getDimInfo(SheetDocument doc) {
        return doc.getFormulaParser().getFunctionRegistry().dimInfo;
    }

    public static StringArgsConverter getBaseInfo(SheetDocument doc) {
        return doc.getFormulaParser().getFunctionRegistry().baseInfo;
    }

    /**
     * This reads the same registry field as getCalcInfo.
     */
    public static ScalarStringConverter getAnalysisInfo(SheetDocument doc) {
        return doc.getFormulaParser().getFunctionRegistry().calcInfo;
    }

    public static ScalarStringConverter getStringConverter(SheetDocument doc) {
        return getCalcInfo(doc);
    }

    public static ScalarStringConverter getCalcInfo(SheetDocument doc) {
        return doc.getFormulaParser().getFunctionRegistry().calcInfo;
    }

    public static BooleanArgument getFormulaInfo(SheetDocument doc) {
        return doc.getFormulaParser().getFunctionRegistry().formulaInfo;
    }
}
