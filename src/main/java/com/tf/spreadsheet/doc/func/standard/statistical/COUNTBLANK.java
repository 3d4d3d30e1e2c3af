/*
 * Counts blank cells in one range or across every range of a multi-range region. calculate finds
 * the sheet of each range through toSheetRange and adds up countBlanks for each range. countBlanks
 * splits a range into three parts: rows above the sheet's first row, rows between its first and
 * last rows, and rows below its last row. The outer parts are counted by area and only the middle
 * part is checked cell by cell. Any other argument, or a CellRange that is a NamedToken, gives
 * error code 3.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.StringCell;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class COUNTBLANK extends AbstractFunction {

    private static final int[] argumentTypes = new int[] {
        3
    };

    public COUNTBLANK() {
        argCategory = 1;
        variant = 39;
        scope = 26;
    }

    public final int[] getArgTypes() {
        return argumentTypes;
    }

    public final int getMinArgs() {
        return 1;
    }

    public final boolean isArrayAware() {
        return true;
    }

    protected final Object calculate(SheetDocument sheet, Object[] arguments, int row, int col, int sheetIndex, int linkedSheetIndex, int
            functionIndex, byte arrayFormulaState, boolean topLevelMacroFunc)

    {
        Object result;
        try {

            int blankCount = 0;

            if (arguments[0] instanceof CellRegion) {
                CellRegion cellRegion = (CellRegion) arguments[0];
                // Each range of the region may sit on its own sheet, so the sheet is found per
                // range and the counts are added. Cells covered by overlapping ranges are counted
                // once for each range.
                for (int i = 0; i < cellRegion.getRangeCount(); i++) {
                    Sheet sheetRange = toSheetRange(sheet, cellRegion.getRange(i), row);
                    blankCount += countBlanks(sheetRange, cellRegion.getRange(i));
                }

            } else if ((arguments[0] instanceof CellRange) && !(arguments[0] instanceof NamedToken)) {
                CellRange cellRange = (CellRange) arguments[0];
                Sheet sheetRange = toSheetRange(sheet, cellRange, row);
                blankCount += countBlanks(sheetRange, cellRange);
            } else {
                return new ErrorValue((byte) 3);
            }

            result = new Double(blankCount);
        } catch (FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

        return result;
    }

    private static Sheet toSheetRange(SheetDocument sheet, CellRange range, int firstSheet) {
        // A range that carries a sheet reference (IndexedRange) is resolved through
        // FormulaUtils.resolveCell; any other range uses the sheet at index firstSheet.
        return (range instanceof IndexedRange) ? FormulaUtils.resolveCell(sheet, ((IndexedRange) range).getSheetRef(), range) : sheet.getSheet(
                firstSheet);
    }

    // Rows before the sheet's first row and after its last row are counted as blank by area;
    // only the rows in between are checked cell by cell.
    private final int countBlanks(Sheet currSheet, CellRange cellRange) {

        CellRange firstRange = null;
        // Example: a range over rows 0–9 and columns 0–2 on a sheet whose first and last rows are
        // 3 and 6. The top part is rows 0–2, which counts 9 cells. When the whole range lies above
        // row 3, it is copied unchanged.
        if (cellRange.startRow < currSheet.getFirstRow()) {
            if (cellRange.endRow < currSheet.getFirstRow()) {
                firstRange = cellRange.copy();
            } else {
                firstRange = new CellRange(true, cellRange.startRow, true, cellRange.startCol, true, currSheet.getFirstRow() - 1, true,
                        cellRange.endCol);
            }
        }

        int blankCount = 0;

        if (firstRange != null) {
            int cols = firstRange.getColumnCount();
            int rows = firstRange.getRowCount();
            /*
             * If there isn't any value then is blank.
             * No need to check by cell.
             */
            int firstRegionBlankCount = cols * rows;
            blankCount += firstRegionBlankCount;
        }

        CellRange secondRange = null;
        // The middle part is clipped to the sheet's first and last rows; in the example it is rows
        // 3–6, whose 12 cells are checked one by one. It stays null when the range starts after
        // the last row or ends before the first row.
        if (cellRange.startRow < currSheet.getFirstRow()) {

            if (cellRange.endRow >= currSheet.getFirstRow()) {

                if ((currSheet.getFirstRow() <= cellRange.endRow) && (cellRange.endRow <= currSheet.getLastRow())) {
                    secondRange = new CellRange(true, currSheet.getFirstRow(), true, cellRange.startCol, true, cellRange.endRow, true,
                            cellRange.endCol);
                } else {
                    secondRange = new CellRange(true, currSheet.getFirstRow(), true, cellRange.startCol, true, currSheet.getLastRow(), true,
                            cellRange.endCol);
                }
            }
        } else {
            if ((currSheet.getFirstRow() <= cellRange.startRow) && (cellRange.startRow <= currSheet.getLastRow())) {

                if (cellRange.endRow <= currSheet.getLastRow()) {
                    secondRange = cellRange.copy();
                } else {
                    secondRange = new CellRange(true, cellRange.startRow, true, cellRange.startCol, true, currSheet.getLastRow(), true,
                            cellRange.endCol);
                }
            }
        }

        if (secondRange != null) {
            for (int row = secondRange.startRow; row <= secondRange.endRow; row++) {
                for (int col = secondRange.startCol; col <= secondRange.endCol; col++) {

                    CellValue2 cell = currSheet.getCell(row, col);

                    // Blank cells and empty cells count directly.
                    if (cell.isBlank()) {
                        blankCount++;
                        continue;
                    }

                    if (cell.isEmpty()) {
                        blankCount++;
                        continue;
                    }

                    SheetDocument doc = currSheet.getDocument();
                    boolean isInlineString = false;
                    // A text cell whose whole content is a single apostrophe counts as blank.
                    if (cell.isText() && (cell instanceof StringCell)) {
                        String str = ((StringCell) cell).getStringValue(doc);
                        char[] aPostfix = str.toCharArray();
                        if (aPostfix.length == 1) {
                            isInlineString = ('\'' == aPostfix[0]);
                        }
                    }

                    if (isInlineString) {
                        blankCount++;
                        continue;
                    } else if (cell instanceof CellValue && ((CellValue) cell).isEvaluated()) {
                        short type = ((CellValue) cell).getType();
                        if (type == 0) {
                            blankCount++;
                            continue;
                        }
                        if ((type == -1) || ((type == 2) && ((cell.getStringValue(
                                currSheet.getDocument()) == null) || cell.getStringValue(currSheet.getDocument()).equals("")))) {
                            blankCount++;
                        }
                    }
                }
            }
        }

        CellRange thirdRange = null;
        // The bottom part starts at whichever is later, the range start or the row after the
        // sheet's last row. A range lying wholly below the sheet is therefore counted entirely by
        // area. In the example the bottom part is rows 7–9 with 9 cells, so the total is 18 plus
        // any blanks found among the middle 12.
        if (cellRange.endRow > currSheet.getLastRow()) {
            thirdRange = new CellRange(true, Math.max(cellRange.startRow, currSheet.getLastRow() + 1), true, cellRange.startCol, true,
                    cellRange.endRow, true, cellRange.endCol);
        }

        if (thirdRange != null) {
            int cols = thirdRange.getColumnCount();
            int rows = thirdRange.getRowCount();
            /*
             * If there isn't any value then is blank.
             * No need to check by cell.
             */
            int thirdRegionBlankCount = cols * rows;
            blankCount += thirdRegionBlankCount;
        }

        return blankCount;
    }
}
