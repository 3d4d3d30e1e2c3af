/*
 * Evaluates the spreadsheet INDEX function. From a reference or value array and one-based row,
 * column and optional area numbers, it returns a narrowed reference or a sliced array. calculate
 * reads the numeric arguments through toIndex and the area-number logic, then dispatches on the
 * first argument's type. Multi-area regions and plain ranges go to getSubRange, which narrows them
 * with getRowRange and getColumnRange; indexed ranges are narrowed inline; value arrays go to
 * sliceRange with getRow and getColumn. Helpers signal bad input by throwing FunctionException or
 * a bare RuntimeException that their callers translate, and calculate turns every thrown failure
 * into an ErrorValue. getRangeValues is a separate static helper that copies a range's cell values
 * out of a sheet.
 */
package com.tf.spreadsheet.doc.func.basic.lookup;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class INDEX extends AbstractFunction {

    
    /**
     * Four argument-type codes, one per position calculate reads: array, row number, column number
     * and area number.
     */
    private static final int[] paramTypes = {3, 1, 1, 1};

    
    public INDEX() {
        argCategory = 1;
        variant = 72;
        scope = 27;
    }

    
    public final int[] getArgTypes() {
        return paramTypes;
    }

    
    public final int getMinArgs() {
        return 3;
    }

    
    /**
     * calculate is written to receive references as CellRegion, IndexedRange or CellRange objects
     * so it can narrow them to a smaller reference rather than copy their values.
     */
    public final boolean isReferenceAware() {
        return true;
    }
    /**
	 * Returns Reference|Array|Err_VALUE.
	 */
    protected final Object calculate(final SheetDocument sheetDoc,
            final Object[] values, final int r, final int c,
            final int sheetIndex, final int backOffset, final int backDepth,
            final byte valueType, final boolean bParallel) {

        // Stays null when the first argument matches none of the handled types, so that case
        // returns null.
        Object result = null;
        // The Excel-mode flag is passed to every number conversion below, so argument coercion
        // follows the document's mode.
        final boolean isExcel = sheetDoc.getFunctions().isExcelMode();

        try {
            final Object array = values[0];

            // Tokens in the array or row position are returned as an error built from the token's
            // own code instead of being evaluated; the column position is checked the same way
            // just below.
            if (values[0] instanceof NamedToken) {
                result = new ErrorValue(((NamedToken)values[0]).getType2());
            } else if (values[1] instanceof NamedToken) {
                result = new ErrorValue(((NamedToken)values[1]).getType2());
            } else {
                // toIndex maps an omitted or formula-holder row to 0 and rejects negatives with
                // error code 2; a row of 0 later means the whole column.
                final int rowNo = toIndex(sheetDoc, isExcel, values[1]);
                final int colNo;
                // With only two values the column is marked -1, which every narrowing path below
                // treats exactly like a column of 0, that is, no column given.
                if (values.length < 3) {
                    colNo = -1;
                } else {
                    if (values[2] instanceof NamedToken) {
                        return new ErrorValue(((NamedToken)values[2]).getType2());
                    }
                    colNo = toIndex(sheetDoc, isExcel, values[2]);
                }

                // -1 marks an omitted or unreadable area number and selects the first area; a null
                // or formula-holder fourth argument also counts as omitted.
                int areaNum = -1;
                if (values.length == 4) {
                    if (values[3] == null || values[3] instanceof FormulaHolder) {
                        areaNum = -1;
                    } else {
                        try {
                            final int toIntRounded;
                            // Example: an area argument of 2 is kept as 2 and later becomes
                            // zero-based area 1, while a typed -1 becomes -99 so the range check
                            // below rejects it.
                            if((toIntRounded = toIntRounded(FormulaValueConverter
                                    .toNumber(sheetDoc, isExcel, false,
                                            values[3]))) == -1) {

                                // an explicit -1 must not be taken for an omitted area number
                                areaNum = -99;
                            } else {
                                areaNum = toIntRounded;                                
                            }
                        } catch (final Exception e) {
                            // Any conversion failure falls back to the first area rather than
                            // producing an error.
                            areaNum = -1;
                        }
                    }
                }

                if (array instanceof CellRegion) {
                    final CellRegion rgn = (CellRegion)array;

                    // Area 0 gives error code 2 and must be caught here, because the zero-based
                    // conversion would turn it into -1 and make it look omitted.
                    if (areaNum == 0) {
                        throw new FunctionException((byte)2);
                    }
                    // 1, 2, 3, ... 를 0, 1, 2, ... 로 바꿈
                    final int areaNo = (areaNum == -1) ? -1 : (areaNum - 1);
                    // Rejects the -99 marker (zero-based -100) and any area past the region's
                    // count with error code 3; with 3 areas, area 4 becomes zero-based 3 and fails
                    // because 3 <= 3.
                    if (areaNo < -1 || rgn.getAreaCount() <= areaNo) {
                        throw new FunctionException((byte)3);
                    }

                    result = getSubRange(areaNo == -1 ? rgn.getArea(0)
                            : rgn.getArea(areaNo), rowNo, colNo);
                } else if (array instanceof IndexedRange) {
                    final IndexedRange rgn = (IndexedRange)array;

                    // internal index
                    final int rIndex = (rowNo == -1) ? -1 : (rowNo - 1);
                    final int cIndex = (colNo == -1) ? -1 : (colNo - 1);

                    if (rIndex >= rgn.getRowCount() || cIndex >= rgn.getColumnCount()) {
                        throw new FunctionException((byte)3);
                    }

                    // The source range's position in the document's cellRefs is looked up first
                    // and copied onto the new range, so the narrowed reference carries the same
                    // index as the one it came from.
                    final int oldIndex = sheetDoc.cellRefs.indexOf(rgn.startIndex,
                            rgn.endIndex);
                    IndexedRange indexedRange;
                    // Example: a range over rows 5..9 and columns 2..4, with row 2 and column 3,
                    // gives rIndex 1 and cIndex 2, which is the single cell at row 6, column 4.
                    if (rIndex >= 0 && cIndex >= 0) {
                        indexedRange = new IndexedRange(rgn.startIndex, true,
                                rgn.startRow + rIndex, true, rgn.startCol
                                        + cIndex, rgn.endIndex, true, rgn.startRow
                                        + rIndex, true, rgn.startCol + cIndex);
                    } else if (rIndex >= 0) {
                        indexedRange = new IndexedRange(rgn.startIndex, true,
                                rgn.startRow + rIndex, true, rgn.startCol,
                                rgn.endIndex, true, rgn.startRow + rIndex, true,
                                rgn.endCol);
                    } else if (cIndex >= 0) {
                        indexedRange = new IndexedRange(rgn.startIndex, true,
                                rgn.startRow, true, rgn.startCol + cIndex,
                                rgn.endIndex, true, rgn.endRow, true,
                                rgn.startCol + cIndex);
                    } else {
                        // With neither index given, the result spans the same rows and columns as
                        // the source but is a new object.
                        indexedRange = new IndexedRange(rgn.startIndex, true,
                                rgn.startRow, true, rgn.startCol,
                                rgn.endIndex, true, rgn.endRow, true,
                                rgn.endCol);
                    }

                    result = indexedRange;
                    indexedRange.setIndex(oldIndex);
                } else if (array instanceof CellRange) {
                    final CellRange rgn = (CellRange)array;

                    result = getSubRange(rgn, rowNo, colNo);
                } else if (array instanceof Object[][]) {
                    final Object[][] val = (Object[][])array;

                    result = sliceRange(val, rowNo, colNo);
                } else if (array instanceof NamedToken) {
                    throw new FunctionException(((NamedToken)array).getType2());
                }

            }
        } catch (FunctionException e) {
            // FunctionException carries the error code chosen where it was thrown.
            result = new ErrorValue(e.m_error);

        } catch (Throwable e) {
            // Any other failure, such as an index past the bounds of a sliced value array, is
            // logged and reported as error code 2.
            TFLog.error(TFLog.Category.SPREADSHEET, e
                    .getMessage(), e);
            result = new ErrorValue((byte)2);
        }

        return result;
    }

    /**
     * Converts a row or column argument to a non-negative int. Null or a formula holder gives 0,
     * negative numbers and failed conversions both throw error code 2, and other numbers pass
     * through toIntRounded.
     */
    private static int toIndex(final SheetDocument sheetDoc,
            final boolean isExcel, final Object value) {

        int rowNo = 0;
        if (value == null || value instanceof FormulaHolder) {
            rowNo = 0;
        } else {
            try {
                rowNo = toIntRounded(FormulaValueConverter.toNumber(
                        sheetDoc, isExcel, false, value));
                if (rowNo < 0) {
                    throw new FunctionException((byte)2);
                }
            } catch (final FunctionException e) {
                // Every conversion error collapses to error code 2, discarding whatever code the
                // converter raised.
                throw new FunctionException((byte)2);
            }
        }

        return rowNo;
    }

    /**
     * Gets the range values of the cell range.
     * @param doc
     * @param rgn
     * @param sheetNo
     * 
     * @return The range values
     */
    public static Object[][] getRangeValues(final SheetDocument doc,
            final CellRange rgn, final int sheetNo) {

        // When both ends of an indexed range share one index, that index picks the sheet;
        // otherwise the caller's sheetNo is used.
        final Sheet sheet = (rgn instanceof IndexedRange && ((IndexedRange)rgn).startIndex == ((IndexedRange)rgn).endIndex) ? doc
                .getSheet(((IndexedRange)rgn).startIndex) : doc.getSheet(sheetNo);
        final int startRow, endRow;
        final short startCol, endCol;
        // The size is inclusive at both ends: rows 2..4 and columns 1..2 give a 3 by 2 array,
        // filled row by row with the sheet's cell values.
        final Object values[][] = new Object[(endRow = rgn.endRow)
                - (startRow = rgn.startRow) + 1][(endCol = rgn.endCol)
                - (startCol = rgn.startCol) + 1];

        for (int r = startRow, i = 0; i < endRow - startRow + 1; ++r, i++) {
            for (int c = startCol, j = 0; j < endCol - startCol + 1; ++c, j++) {
                values[i][j] = sheet.getCellValue(r, c);
            }
        }

        return values;
    }

    /**
	 * Returns Object[][] or Err_REF
	 * 
	 * @param rgn
	 * @param row
	 * @param col
	 */
    private static Object[][] sliceRange(final Object[][] rgn, int row, int col) {

        // Converts to zero-based indices. A 0 argument becomes -1 and an omitted column (-1)
        // becomes -2, and both act as no index below.
        --row;
        --col;

        Object[][] result;
        if (row < -1 && col < -1) {
            throw new FunctionException((byte)2);
        } else if (row >= 0 && col >= 0) {
            result = new Object[1][1];
            result[0][0] = rgn[row][col];
        } else if (row >= 0) {
            try {
                // If the row is out of range, the row number is retried as a column, so a
                // single-row array can be indexed by one number. Example: a 1 by 5 array with row
                // 3 fails getRow and returns element [0][2] as a 1 by 1 array via getColumn.
                result = getRow(rgn, row);
            } catch (final Exception e) {

                if (col >= 0) {
                    throw new FunctionException((byte)3);
                }

                try {
                    result = getColumn(rgn, row);
                } catch (final Exception e2) {
                    throw new FunctionException((byte)3);
                }
            }
        } else {
            // With no row given, the column is taken, and if that fails the number is retried as a
            // row, so a 4 by 1 array with column 3 returns element [2][0]. With neither row nor
            // column given, both lookups reject the negative index and error code 3 results.
            try {
                result = getColumn(rgn, col);
            } catch (final Exception e) {

                if (row >= 0) {
                    throw new FunctionException((byte)3);
                }

                try {
                    result = getRow(rgn, col);
                } catch (final Exception e2) {
                    throw new FunctionException((byte)3);
                }
            }
        }

        return result;
    }

    /**
     * Copies row r into a 1 by N array, taking the width from the first row; a bad index throws a
     * plain RuntimeException that the callers turn into error code 3 or a retry.
     */
    private static Object[][] getRow(final Object[][] rgn, final int r) {

        if (r < 0 || r >= rgn.length) {
            throw new RuntimeException();
        }

        final Object[][] result = new Object[1][rgn[0].length];

        for (int c = 0; c < rgn[0].length; c++) {
            result[0][c] = rgn[r][c];
        }

        return result;
    }

    /**
     * Copies column c into an N by 1 array; as in getRow, an out-of-range index throws a plain
     * RuntimeException for the caller to translate.
     */
    private static Object[][] getColumn(final Object[][] rgn, final int c) {

        if (c < 0 || c >= rgn[0].length) {
            throw new RuntimeException();
        }

        final Object[][] result = new Object[rgn.length][1];

        for (int r = 0; r < rgn.length; r++) {
            result[r][0] = rgn[r][c];
        }

        return result;
    }

    /**
	 * Returns CellRange or Err_REF
	 * 
	 * @param rgn
	 * @param rowNo
	 * @param colNo
	 */
    private static CellRange getSubRange(final CellRange rgn, int rowNo,
            int colNo) {

        // Zero-based conversion, where an omitted -1 stays -1, so 0 and omitted coincide.
        rowNo = (rowNo == -1) ? -1 : (rowNo - 1);
        colNo = (colNo == -1) ? -1 : (colNo - 1);

        // When both coordinates exist, each is bounded against its own dimension; a lone row or
        // column may exceed its dimension here because it can still be reinterpreted below.
        if ((colNo >= 0 && rowNo >= rgn.getRowCount())
                || (rowNo >= 0 && colNo >= rgn.getColumnCount())) {
            throw new FunctionException((byte)3);
        }

        CellRange result = null;
        // Example: for a range starting at row 10, column 3, row 2 and column 1 yield the single
        // cell at row 11, column 3.
        if (rowNo >= 0 && colNo >= 0) {
            result = new CellRange(true, rgn.startRow + rowNo, true,
                    rgn.startCol + colNo, true, rgn.startRow + rowNo, true,
                    rgn.startCol + colNo);
        } else if (rowNo >= 0) {
            try {
                // A row past the range's height is retried as a column, so a one-row range five
                // cells wide answers a row number of 3 with its third column.
                result = getRowRange(rgn, rowNo);
            } catch (final Exception e) {

                if (colNo >= 0) {
                    throw new FunctionException((byte)3);
                }

                try {
                    result = getColumnRange(rgn, rowNo);
                } catch (final Exception e2) {
                    throw new FunctionException((byte)3);
                }
            }
        } else {
            // With no row given, the column is taken, or the number is retried as a row for
            // one-column ranges; with neither given, both helpers reject -1 and error code 3
            // results.
            try {
                result = getColumnRange(rgn, colNo);
            } catch (final Exception e) {

                if (rowNo >= 0) {
                    throw new FunctionException((byte)3);
                }

                try {
                    result = getRowRange(rgn, colNo);
                } catch (final Exception e2) {
                    throw new FunctionException((byte)3);
                }
            }
        }

        return result;
    }

    /**
     * Builds a full-width, one-row range at the zero-based offset; out-of-range offsets throw a
     * RuntimeException for getSubRange to handle.
     */
    private static CellRange getRowRange(final CellRange rgn, final int rowNo) {

        if (rowNo < 0 || rowNo >= rgn.getRowCount()) {
            throw new RuntimeException();
        }

        return new CellRange(true, rgn.startRow + rowNo, true, rgn.startCol,
                true, rgn.startRow + rowNo, true, rgn.endCol);
    }

    /**
     * Builds a full-height, one-column range at the zero-based offset, bounded the same way as
     * getRowRange.
     */
    private static CellRange getColumnRange(final CellRange rgn,
            final int colNo) {

        if (colNo < 0 || colNo >= rgn.getColumnCount()) {
            throw new RuntimeException();
        }

        return new CellRange(true, rgn.startRow, true, rgn.startCol + colNo,
                true, rgn.endRow, true, rgn.startCol + colNo);
    }
}
