/*
 * Finds the 1-based position of a lookup value in a single row or column, both for the MATCH
 * function and for callers that pass their own arrays or vectors. calculate normalises the
 * arguments: an empty lookup value becomes text, the match type is reduced to its sign, a
 * reference is read into its values and a lone value becomes a 1x1 array. It then hands the line
 * to match, which walks it once. A FunctionException becomes its error value; any other throwable
 * is logged and gives #VALUE!.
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
import com.tf.spreadsheet.doc.func.standard.text.SEARCH;
import com.tf.spreadsheet.doc.func.standard.text.SearchResult;

/**
 * MATCH(lookup_value, lookup_array, [match_type]): the position (from 1) of a value in one row or
 * column. Type 1 (the default) finds the largest value not above it in an ascending line, 0 an
 * equal value (text ignoring case, with the wildcards ? and *), -1 the smallest value not below
 * it in a descending line. Numbers order before text, text before logical values. #N/A when
 * there is none. LOOKUP searches through the same methods.
 */
public class MATCH extends AbstractFunction {

    private static final int[] paramTypes = { 1, 3, 1 };

    public MATCH() {
        argCategory = 1;
        variant = 73;
        scope = 21;
    }

    public final int[] getArgTypes() {
        return paramTypes;
    }

    public final int getMinArgs() {
        return 1;
    }

    public final boolean isReferenceAware() {
        return true;
    }

    protected final Object calculate(SheetDocument doc, Object[] values, int r, int c, int sheetIndex,
            int backOffset, int backDepth, byte valueType, boolean parallel) {
        try {
            Object value = values[0];
            // A NamedToken lookup value is returned unchanged as the result, and so is a
            // NamedToken line further down.
            if (value instanceof NamedToken) {
                return value;
            }
            // An empty or holder lookup value is treated as empty text, so it ranks with text and
            // can only equal, or order against, text elements.
            if (value == null || value instanceof FormulaHolder) {
                value = "";
            }
            int type = 1;
            // Only the sign of the match type counts: 0.5 gives 1 and -3 gives -1. A missing or
            // non-number third argument keeps 1.
            if (values.length > 2 && values[2] instanceof Number) {
                type = (int) Math.signum(((Number) values[2]).doubleValue());
            }
            Object line = values[1];
            if (line instanceof NamedToken) {
                return line;
            } else if (line instanceof CellRange) {
                line = FormulaUtils.evaluateReference(doc, r, (CellRange) line);
            }
            ArrayValue array = line instanceof ArrayValue ? (ArrayValue) line
                    : new ArrayValue(line instanceof Object[][] ? (Object[][]) line : new Object[][] { { line } });
            // A block with more than one row and more than one column, e.g. 2x3, fails with error
            // index 6, the same one match throws for a miss.
            if (array.getRowCount() != 1 && array.getColumnCount() != 1) {
                throw new FunctionException((byte) 6);
            }
            return new Double(matchArrayValue(doc, value, array, type));
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.error(TFLog.Category.SPREADSHEET, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /** The position (from 1) of the value in a one-line array. */
    public static int matchArray(SheetDocument doc, Object value, Object[][] array, int type) {
        // The flag passed is whether the array is a single row, the same test valueAt uses to
        // choose between reading along the row and down the first column.
        return match(value, new ArrayVector(new ArrayValue(array), 0, array.length == 1), type);
    }

    /** The position (from 1) of the value in a one-line array value. */
    public static int matchArrayValue(SheetDocument doc, Object value, ArrayValue array, int type) {
        return match(value, array.getLine(0, array.getRowCount() == 1), type);
    }

    public static int matchVector(SheetDocument doc, Object value, ArrayVector line, int type) {
        return match(value, line, type);
    }

    /** The element at the position (from 0) of a one-line array; null outside it. */
    public static Object valueAt(Object[][] array, int index) {
        // For {{1,2,3}} an index of 2 gives 3. For a 3x1 array an index of 3 gives null, as does
        // any negative index.
        if (index < 0) {
            return null;
        }
        if (array.length == 1) {
            return index < array[0].length ? array[0][index] : null;
        }
        return index < array.length ? array[index][0] : null;
    }

    private static int match(Object value, ArrayVector line, int type) {
        int found = -1;
        SearchResult result = new SearchResult();
        for (int i = 0; i < line.size(); i++) {
            Object element = line.get(i);
            // Elements of a different kind from the value are passed over without stopping the
            // scan, so a search for 5 never meets the text "5". Null and NamedToken elements are
            // passed over the same way.
            if (element == null || element instanceof NamedToken || rank(element) != rank(value)) {
                continue;
            }
            if (type == 0) {
                if (value instanceof String) {
                    String text = element.toString();
                    // Text matches only when SEARCH's hit starts at the first character and ends
                    // at the last, so the pattern covers the whole element. The same result object
                    // is reused on every pass.
                    SEARCH.find(result, (String) value, text, 1);
                    if (result.start == 1 && result.end == text.length()) {
                        return i + 1;
                    }
                } else if (compare(element, value) == 0) {
                    return i + 1;
                }
                continue;
            }
            // Ordered search keeps the last element that has not passed the value and stops at the
            // first one that has. With type 1, {1,3,5} and a value of 4, found becomes 0 and then
            // 1, and 5 ends the scan, giving 2. With type -1, {9,6,2} and 5 also give 2.
            int cmp = compare(element, value);
            if (type > 0 ? cmp <= 0 : cmp >= 0) {
                found = i;
            } else {
                break;
            }
        }
        // Type 0 also reaches here when nothing equals the value, because found stays -1.
        if (found < 0) {
            throw new FunctionException((byte) 6);
        }
        return found + 1;
    }

    /** 0 numbers, 1 text, 2 logical values. */
    private static int rank(Object value) {
        return value instanceof Number ? 0 : value instanceof Boolean ? 2 : 1;
    }

    /**
     * b is cast by a's type. match only calls this for two values of the same rank, which keeps
     * the casts valid.
     */
    private static int compare(Object a, Object b) {
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }
}
