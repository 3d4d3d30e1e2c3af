/*
 * Evaluates the spreadsheet LOOKUP function: a lookup value is matched in a search line, and the
 * value at the matched position is returned from a separate result array or from the searched data
 * itself. calculate normalises the lookup value and turns the second and optional third arguments
 * into value arrays, evaluating range references itself. It then takes either an ArrayValue path
 * that reads ArrayVector lines, or a plain Object[][] path that uses getMatchedValue with
 * getSearchArray and getResultArray. Matching is delegated to MATCH, whose position is 1-based, so
 * each path subtracts 1 before reading the result. Argument tokens are passed back as they are,
 * other failures become ErrorValue results, and a null match result is replaced by 0.
 */
package com.tf.spreadsheet.doc.func.basic.lookup;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ArrayVector;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class LOOKUP extends AbstractFunction {

    
    /**
     * Type codes for the lookup value, the searched array and the result array, in argument order.
     */
    private static final int[] paramTypes = { 1, 3, 3 };

    
    public LOOKUP() {
        argCategory = 2;
        variant = 73;
        scope = 21;
    }

    
    public final int[] getArgTypes() {

        return paramTypes;
    }

    
    public final int getMinArgs() {
        return 1;
    }

    
    /**
     * calculate is written to receive range arguments as CellRange objects and to evaluate them
     * itself with FormulaUtils.evaluateReference.
     */
    public final boolean isReferenceAware() {
        return true;
    }
    protected final Object calculate(final SheetDocument sheetDoc, final Object[] values, final int r, final
            int c, final int sheetIndex, final int backOffset, final int backDepth, final byte valueType,
            final boolean bParallel) {

        Object result;

        try {
            Object luArray = null;
            Object prArray = null;

            // the lookup value
            Object luValue = values[0];
            // Null and formula-holder lookup values become the empty string and strings are
            // trimmed. Any other non-boolean, non-number value is cast to a token and returned as
            // the result.
            if (luValue == null) {
                luValue = "";
            } else if (luValue instanceof Boolean || luValue instanceof Double) {
                // used as it is
            } else if (luValue instanceof String) {
                luValue = ((String)luValue).trim();
            } else if (luValue instanceof FormulaHolder) {
                luValue = "";
            } else {
                return (NamedToken)luValue;
            }

            // the array to be searched in
            Object value = values[1];
            // Second argument: value arrays are used directly, references are evaluated at row r,
            // a number becomes a 1 by 1 array, and text, booleans or formula holders give error
            // code 2.
            if (value instanceof Object[][]) {
                luArray = (Object[][])value;
            } else if (value instanceof CellRange) {
                final CellRange rgn = (CellRange)value;

                if (value instanceof NamedToken) {
                    return new ErrorValue((byte)3);
                }

                try {
                    luArray = FormulaUtils.evaluateReference(sheetDoc, r,
                        rgn);
                } catch (final Exception e) {
                    // A failed reference evaluation returns error code 6 rather than the code 2
                    // produced by the outer catch.
                    return new ErrorValue((byte)6);
                }
            } else if (value instanceof Double) {
                luArray = new Object[][] { { value } };
            } else if (value instanceof Boolean || value instanceof String || value instanceof FormulaHolder) {
                return new ErrorValue((byte)2);
            } else if (value instanceof NamedToken) {
                return value;
            }

            // the result array
            if (values.length >= 3) {
                value = values[2];
                if (value instanceof Object[][]) {
                    prArray = (Object[][])value;
                } else if (value instanceof CellRange) {
                    prArray = FormulaUtils.evaluateReference(sheetDoc, r, (CellRange)value);
                } else if (value instanceof Double) {
                    prArray = new Object[][] { { value } };
                } else if (value instanceof Boolean || value instanceof String || value instanceof FormulaHolder) {
                    return new ErrorValue((byte)2);
                } else if (value instanceof NamedToken) {
                    return value;
                }
            }

            // Only evaluateReference results can be ArrayValue here; if either side is one, any
            // Object[][] side is wrapped so that both use the ArrayVector path, and an absent
            // result array stays null.
            if (luArray instanceof ArrayValue || prArray instanceof ArrayValue) {
                ArrayValue lookupArray, resultArray;
                lookupArray = (luArray instanceof Object[][]) ? new ArrayValue((Object[][])luArray)
                        : (ArrayValue)luArray;
                resultArray = (prArray instanceof Object[][]) ? new ArrayValue((Object[][])prArray)
                        : (ArrayValue)prArray;

                // 한 줄일 경우 그 한 줄이 searchArray 가 돼므로 size = 1 인 배열만 처리하면 됨...
                if (lookupArray.getRowCount() == 1 || lookupArray.getColumnCount() == 1) {
                    if (resultArray != null) {
                        // resultArray 가 있으면.. 첫 줄, 또는 첫 칸, find index 찾아서 해당 칸..

                        // find the serach value in lookup array
                        int foundRowNo = MATCH.matchArrayValue(sheetDoc,
                                luValue, lookupArray, 1) - 1;

                        // get the result from result array
                        if (resultArray.getRowCount() == 1) {
                            result = resultArray.getLine(0, true).get(foundRowNo);
                        } else {
                            result = resultArray.getLine(0, false).get(foundRowNo);
                        }
                    } else { // 없으면.. lookup 한 값..
                        ArrayVector lookupRow;
                        // Without a result array, the matched entry of the search line itself is
                        // returned.
                        if (lookupArray.getRowCount() == 1) {
                            lookupRow = lookupArray.getLine(0, true);
                        } else {
                            lookupRow = lookupArray.getLine(0, false);
                        }

                        // find the serach value in search array
                        final int found = MATCH.matchVector(sheetDoc,
                                luValue, lookupRow, 1) - 1;
                        result = lookupRow.get(found);
                    }
                } else { // 2D lookup array: search the first line, take the result from the last one
                    ArrayVector searchRow;
                    ArrayVector searchColumn;

                    // Example: a 2 by 5 array has rows <= columns, so row 0 is searched and the
                    // same index in row 1 is returned; a 5 by 2 array uses column 0 and column 1,
                    // and a square array is searched by rows.
                    if (lookupArray.getRowCount() <= lookupArray.getColumnCount()) {
                        searchRow = lookupArray.getLine(0, true);
                        searchColumn = lookupArray.getLine(lookupArray.getRowCount() - 1, true);
                    } else {
                        searchRow = lookupArray.getLine(0, false);
                        searchColumn = lookupArray.getLine(lookupArray.getColumnCount() - 1, false);
                    }

                    final int found = MATCH.matchVector(sheetDoc,
                            luValue, searchRow, 1) - 1;
                    result = searchColumn.get(found);
                }

                // A null entry at the matched position is reported as 0.
                if (result == null) {
                    result = new Double(0);
                }
            } else {
                // luArray is null here only if the second argument had an unhandled type; then the
                // length read below fails and the outer catch returns error code 2.
                final Object[][] lookupArray = (Object[][])luArray;
                final Object[][] resultArray = (Object[][])prArray;

                // 한 줄이고 resultArray 가 있으면 찾은 위치의 resultArray 값
                if ((lookupArray.length == 1 || lookupArray[0].length == 1) && resultArray != null) {
                    final int foundRowNo;

                    // The 1-based match position is lowered by one before MATCH.valueAt reads the
                    // result array.
                    foundRowNo = MATCH.matchArray(sheetDoc, luValue, lookupArray,
                            1);
                    result = MATCH.valueAt(resultArray, foundRowNo - 1);
                } else {
                    // A two-dimensional array, or a single line without a result array, is both
                    // searched and read by getMatchedValue.
                    result = getMatchedValue(sheetDoc, luValue, lookupArray);
                }

                if (result == null) {
                    result = new Double(0);
                }
            }

        } catch (final FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (final Throwable e) {
            TFLog.error(TFLog.Category.SPREADSHEET, e.getMessage(),
                    e);
            result = new ErrorValue((byte)2);
        }

        return result;
    }

    /**
     * Splits a 2D array into its first line to search and its last line to read, taken along the
     * longer dimension; a single row or column serves as both, so the matched value itself is
     * returned.
     */
    private static Object getMatchedValue(final SheetDocument doc, final Object luValue,
            final Object[][] array) {

        Object searchArray[][];
        Object resultArray[][];
        if (array.length != 1 && array[0].length != 1) {
            searchArray = getSearchArray(array);
            resultArray = getResultArray(array);
        } else {
            // a single line is searched in and read from
            searchArray = array;
            resultArray = array;
        }

        // find the search value in the rows or columns
        final int foundRowNo = MATCH.matchArray(doc, luValue,
                searchArray, 1);

        // get the result from the searched index
        return MATCH.valueAt(resultArray, foundRowNo - 1);
    }

    /**
     * Returns the array to be searched.
     * 
     * @param array
     */
    private static Object[][] getSearchArray(final Object[][] array) {

        // Example: a 3 by 2 array has more rows than columns, so its first column becomes a 3 by 1
        // search array; a 2 by 2 array uses its first row.
        Object searchArray[][];
        // if rows less than cols
        if (array.length <= array[0].length) {
            // the first row
            searchArray = new Object[1][array[0].length];

            for (int c = 0; c < array[0].length; c++) {
                searchArray[0][c] = array[0][c];
            }
        } else {
            // the first column
            searchArray = new Object[array.length][1];

            for (int r = 0; r < array.length; r++) {
                searchArray[r][0] = array[r][0];
            }
        }

        return searchArray;
    }

    /**
     * Returns the result array.
     * 
     * @param array
     */
    private static Object[][] getResultArray(final Object[][] array) {

        // Uses the same rows-versus-columns test as getSearchArray, so the result line always runs
        // parallel to the search line, at the opposite edge of the array.
        Object resultArray[][];
        // if rows less than cols
        if (array.length <= array[0].length) {
            // the last row
            resultArray = new Object[1][array[0].length];

            for (int c = 0; c < array[0].length; c++) {
                resultArray[0][c] = array[array.length - 1][c];
            }
        } else {
            // the last column
            resultArray = new Object[array.length][1];

            for (int r = 0; r < array.length; r++) {
                resultArray[r][0] = array[r][array[0].length - 1];
            }
        }

        return resultArray;
    }
}
