package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.NumericCell;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.util.NumberParser;

import lombok.SneakyThrows;

/**
 * Utility class for fast convert of object data.
 */
public final class ValueConverter {

    /** A string-to-number parser. */
    private static NumberParser parser = new NumberParser();


    /**
     * Count the total number of cells in the arguments from <code>fromIndex</code> up to <code>toIndex</code>.
     */
    public static final int countCells(Object[] args, int fromIndex, int toIndex) {
        int count = 0;

        // The loop runs from fromIndex to toIndex inclusive.
        for (int i = fromIndex; i <= toIndex; ++i) {
            if (args[i] instanceof Object[][]) {
                Object[][] array = (Object[][]) args[i];
                // An empty outer array throws here when reading array[0].
                count += array.length * array[0].length;

            } else if (args[i] instanceof IndexedRange) {
                IndexedRange range = (IndexedRange) args[i];
                // A 3-D range counts every sheet from startIndex to endIndex inclusive; 2 rows x 3
                // columns over 2 sheets gives 12.
                count += range.getRowCount() * range.getColumnCount()
                        * (range.endIndex - range.startIndex + 1);

            } else if (args[i] instanceof CellRange) {
                CellRange range = (CellRange) args[i];
                count += range.getRowCount() * range.getColumnCount();

            } else {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns decimal value of this object. If this object is not convertible, an
     * exception is thrown.
     * @param doc the document
     * @param rf use the R1C1-style reference specifications
     * @param value the value to be converted
     * @return the double value
     */
    @SneakyThrows
    public static final double toDouble(SheetDocument doc, boolean rf, boolean arrayError,
            Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();

        } else if (value instanceof NumericCell) {
            return ((NumericCell) value).getNumber();

        } else if (value instanceof NamedToken) {
            throw new FunctionException(((NamedToken) value).getType2());

        } else if (value instanceof String) {
            return parseNumber(doc, rf, (String) value);

        } else if (value instanceof Boolean) {
            // Booleans convert as true to 1 and false to 0.
            return ((Boolean) value).booleanValue() ? 1d : 0d;
        }
        
        throw FunctionConstants.ERR_ARG;
    }

    /**
     * Returns a boolean value of this object. If this object is not convertible, an exception is thrown.
     * 
     * @param value the value to be converted
     * @return the boolean value
     */
    @SneakyThrows
    public static final boolean toBoolean(boolean arrayError, Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;

        } else if (value instanceof Number) {
            // Strings are not converted and end in ERR_ARG.
            return ((Number) value).doubleValue() != 0d;
        }
        
        if (value instanceof NamedToken) {
            throw new FunctionException(((NamedToken) value).getType2());
        }

        throw FunctionConstants.ERR_ARG;
    }

    /**
     * Parse the number with the specified number format.
     */
    @SneakyThrows
    public static final double parseNumber(SheetDocument doc, boolean rf, String str) {
        double d;
        // first try to parse as double
        try {
            // Plain Java number syntax is tried first; locale-formatted input falls through.
            d = Double.parseDouble(str);
            return d;
        } catch (Exception e) {
        }

        try {
            try {
                // The shared static parser keeps its result in a field, so concurrent calls can
                // overwrite each other's value.
                parser.parseWithFormat(null, str.toCharArray());
                d = parser.value;
            } catch (NumberFormatException e) {
                d = doc.formatCache.parseNumber(str, rf);
            }
        } catch (Exception e) {
            // Any failure in either fallback surfaces as the shared ERR_ARG.
            throw FunctionConstants.ERR_ARG;
        }

        return d;
    }
}
