/*
 * Turns an operand value into what a function or operator receives, according to its value class,
 * and appends the ranges or names it reads to lists the caller supplies. resolveValue unwraps
 * matrices and defined names and rejects unusable regions with an ErrorValue or a
 * FunctionException. It then either wraps the reference through the inherited wrapResult, or uses
 * resolveCell to intersect a one-row or one-column range with the current row and column and read
 * that single cell. collectOperands and collectRefOperands copy ranges into a list, skipping
 * NamedToken entries.
 */
package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.GroupNode;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.FormulaCellArea;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetData;
import com.tf.spreadsheet.doc.formula.ClassifiedValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaUtils;
import com.tf.spreadsheet.doc.formula.MatrixValue;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.util.List;

/**
 * Resolves operand values to cell values and collects the referenced ranges.
 * References are implicitly intersected with the current cell where needed.
 */
public final class ReferenceResolver extends FormulaUtils {

    /**
     * Resolves the operand value by its value class and collects the referenced ranges.
     * 
     * @param macroType origin of the calculation
     * @param book document
     * @param sheetIndex sheet index
     * @param value Cell/CellMatrix...
     * @param row current row
     * @param column current column
     * @param operand list of referenced ranges
     * @param deferredRef list of referenced names
     * @throws FunctionException when the referenced sheet cannot be used
     */
    public static final Object resolveValue(final int macroType, final CVDocument book, final int sheetIndex, final Object value, final int row, final int column, final List operand, final List deferredRef)
            throws FunctionException {
        // Class 64 is the default for values that carry no class. Under origin 105, 96 replaces it
        // for an array with more than one element, such as 1x2 or 2x1, while a 1x1 array keeps 64.
        // The inherited isArrayClass and isValueClass then test the chosen class.
        byte valueClass = 64;

        if (value instanceof ClassifiedValue) {
            valueClass = ((ClassifiedValue) value).getValueClass();
        } else if (macroType == 105 && value instanceof Object[][]) {
            Object[][] array = (Object[][]) value;
            if (array.length > 1 || (array.length == 1 && array[0].length > 1)) {
                valueClass = 96;
            }
        }
        // A MatrixValue is unwrapped to its values field, after the class was read from the
        // wrapper.
        Object newValue = (value instanceof MatrixValue) ? ((MatrixValue) value).values : value;
        // On the name path, areaValue keeps the original name so that resolveCell can record the
        // name instead of the cell it reads.
        if (newValue instanceof GroupNode) {
            GroupNode areaValue = (GroupNode) newValue;

            // Only array and value classes dereference the name; with any other class the checks
            // below see the name object itself.
            if (isArrayClass(valueClass) || isValueClass(valueClass)) {
                // Dereference the name.
                newValue = ((DefinedName) newValue).value;
            }

            // A region whose count differs from its range count gives error 3, and one with
            // several ranges gives error 2, both after its ranges are recorded. For example,
            // getCount 2 with getRangeCount 2 gives error 2. A single range is unwrapped.
            if (newValue instanceof CellRegion) {
                CellRegion multi = (CellRegion) newValue;
                if (multi.getCount() != multi.getRangeCount()) {
                    collectOperands(newValue, operand);
                    return new ErrorValue((byte) 3);
                } else if (multi.getCount() != 1) {
                    collectOperands(newValue, operand);
                    return new ErrorValue((byte) 2);
                } else {
                    newValue = multi.getRange(0);
                }
            } else if (newValue instanceof CellRange) {
                // A NamedToken range gives error 3. A FormulaCellArea must lead, through the sheet
                // entry at index getType, to an existing sheet; otherwise FunctionException 6 or 3
                // is thrown to the caller.
                if (newValue instanceof NamedToken) {
                    collectOperands(newValue, operand);
                    return new ErrorValue((byte) 3);
                } else if (newValue instanceof FormulaCellArea) {
                    short refIndex = ((FormulaCellArea) newValue).getType();
                    ExternSheetRef ref = (ExternSheetRef) book.cellRefs.get(refIndex);
                    // An entry with both tab fields at 65535 is rejected before the sheet table is
                    // consulted.
                    if (ref.firstTab == 65535 && ref.lastTab == 65535) {
                        throw new FunctionException((byte) 6);
                    }
                    SheetData record = (SheetData) book.sheetTable.get(ref.supBookIndex);
                    if (record.getSheet(ref.firstTab, book) == null) {
                        throw new FunctionException((byte) 3);
                    }
                }
            }

            // The array class keeps an array as it is. Otherwise it records the ranges, only
            // absolute ones under origin 105, and wraps the reference with wrapResult.
            if (isArrayClass(valueClass)) {
                if (newValue instanceof Object[][]) {
                    newValue = (Object[][]) newValue;
                } else {
                    collectRefOperands(macroType, newValue, operand);
                    newValue = wrapResult(book, sheetIndex, newValue);
                }
            } else if (isValueClass(valueClass)) {
                // The value class under origin 102 is wrapped like an array. Any other origin
                // reads one cell by intersection and passes the name, so a single-cell name is
                // recorded instead of its cell.
                if (macroType == 102) {
                    collectRefOperands(macroType, newValue, operand);
                    newValue = wrapResult(book, sheetIndex, newValue);
                } else {
                    newValue = resolveCell(book, sheetIndex, areaValue, newValue, row, column, operand, deferredRef);
                }
            }

            else if (newValue instanceof CellRegion) {
                CellRegion multi = (CellRegion) newValue;
                Object element;
                short cfsIndex = -1;
                for (int i = 0; i < multi.getRangeCount(); i++) {
                    element = multi.getRange(i);
                    if (element instanceof NamedToken) {
                        return new ErrorValue((byte) 3);
                    } else if (element instanceof FormulaCellArea) {
                        FormulaCellArea area = (FormulaCellArea) element;
                        if (cfsIndex == -1) {
                            cfsIndex = area.getType();
                        } else if (cfsIndex != area.getType()) {
                            return new ErrorValue((byte) 2);
                        }
                    }

                }
                if (multi.getCount() != multi.getRangeCount()) {
                    return new ErrorValue((byte) 3);
                } else if (multi.getCount() == 1) {
                    newValue = multi.getRange(0);
                }

            }
        }

        // The value is not a name: array and value classes collect the operand cells.
        else if (isArrayClass(valueClass)) {
            // Non-name values follow the same class rules, but resolveCell gets no name and so
            // records the cell itself.
            collectRefOperands(macroType, newValue, operand);
            newValue = wrapResult(book, sheetIndex, newValue);
        } else if (isValueClass(valueClass)) {
            if (macroType == 102) {
                collectRefOperands(macroType, newValue, operand);
                newValue = wrapResult(book, sheetIndex, newValue);
            } else {
                newValue = resolveCell(book, sheetIndex, null, newValue, row, column, operand, deferredRef);
            }
        } else if (newValue instanceof CellRegion) {
            // With neither class, a region passes through after checks that no entry is a
            // NamedToken and that every FormulaCellArea shares one getType. The offending range is
            // recorded with the error; for example, types 1, 1, 2 give error 2 at the third range.
            CellRegion multi = (CellRegion) newValue;
            Object element;
            short cfsIndex = -1;
            for (int i = 0; i < multi.getRangeCount(); i++) {
                element = multi.getRange(i);
                if (element instanceof NamedToken) {
                    return errorResult(operand, (CellRange) element, (byte) 3);
                } else if (element instanceof FormulaCellArea) {
                    FormulaCellArea area = (FormulaCellArea) element;
                    if (cfsIndex == -1) {
                        cfsIndex = area.getType();
                    } else if (cfsIndex != area.getType()) {
                        return errorResult(operand, (CellRange) element, (byte) 2);
                    }
                }
            }
        }

        // Returns the value as changed above, or unchanged when no branch applied.
        return newValue;
    }

    /**
     * Records the range that caused the error, when a list is given, so that failing range is
     * still tracked.
     */
    private static final ErrorValue errorResult(List operand, CellRange area, byte type) {
        if (operand != null) operand.add(area);
        return new ErrorValue(type);
    }

    /**
     * Returns the one cell that the current row and column select from a range and records what it
     * read; on failure it returns an ErrorValue and records the range.
     */
    private static Object resolveCell(final CVDocument book, final int sheetIndex, Object refObj, Object value, final int row, final int column, final List operand, final List deferredRef) {
        // If the value is a single value, the function return it directly.
        if (!(value instanceof CellRange)) {
            // A non-range value is returned as it is; an array gives its top-left element.
            if (value instanceof Object[][]) value = ((Object[][]) value)[0][0];
            return value;
        }

        // Case: Cell Area
        else {
            if (value instanceof NamedToken) {
                return errorResult(operand, (CellRange) value, (byte) 3);
            }
            CellRange area = (CellRange) value;
            boolean isIntersection = area instanceof IndexedRange;
            int refRow = row, refColumn = column;

            // An indexed range must refer to a single sheet
            if (isIntersection) {
                IndexedRange intersection = (IndexedRange) area;
                // An indexed range that spans several sheets gives error 3.
                if (intersection.startIndex != intersection.endIndex) {
                    return errorResult(operand, (CellRange) intersection, (byte) 3);
                }
            }

            // Determine the intersected cell
            if (area.isSingleCell()) {
                // A single cell needs no intersection and is read directly.
                refRow = area.startRow;
                refColumn = area.startCol;
            }

            // Single row: intersect with the column
            else if (area.getRowCount() == 1 && area.getColumnCount() > 1) {
                // For example, a one-row range at row 4 over columns 2 to 5 gives row 4, column 3
                // when read from column 3, and error 3 when read from column 7.
                if (area.containsColumns(refColumn, refColumn)) {
                    refRow = area.startRow;
                } else {
                    return errorResult(operand, area, (byte) 3);
                }
            }

            // Single column: intersect with the row
            else if (area.getRowCount() > 1 && area.getColumnCount() == 1) {
                // A one-column range takes the current row if the range covers it, and gives error
                // 3 otherwise.
                if (area.containsRows(refRow, refRow)) {
                    refColumn = area.startCol;
                } else {
                    return errorResult(operand, area, (byte) 3);
                }
            }

            // Unsupported
            else {
                // A range spanning several rows and several columns gives error 2.
                return errorResult(operand, area, (byte) 2);
            }
            Sheet osheet;
            if (isIntersection) {
                IndexedRange intersection = (IndexedRange) area;
                // The inherited sheet lookup for the reference index may throw; its error code is
                // then returned with the range recorded.
                try {
                    // Sheet reference test
                    osheet = resolveCell(book, (intersection).getSheetRefIndex(), area);
                } catch (FunctionException err) {
                    return errorResult(operand, area, err.m_error);
                }
                // A single-cell name is recorded in the names list. Anything else records a
                // one-cell reference at the intersected position, built with the extern sheet
                // index here and for the local sheet below.
                if (area.isSingleCell() && (refObj != null)) {
                    deferredRef.add((GroupNode) refObj);
                } else {
                    operand.add(book.createExternCellRef(intersection.getSheetRefIndex(), refRow, refColumn));
                }
            } else {
                // Local ranges are read from the sheet at sheetIndex.
                osheet = book.getSheet2(sheetIndex);
                if (area.isSingleCell() && (refObj != null)) {
                    deferredRef.add((GroupNode) refObj);
                } else {
                    operand.add(book.createCellRef(refRow, refColumn));
                }
            }

            // The reference is recorded before this test, so a missing sheet leaves that record in
            // place and also records the range with error 3.
            if (osheet == null) return errorResult(operand, area, (byte) 3);
            return osheet.getCellValue(refRow, refColumn);
        }
    }

    /**
     * Adds the ranges of the value to the list, skipping {@link NamedToken} entries.
     * 
     * @param value {@link CellRegion} or {@link CellRange} value
     * @param operand Assigned list
     * @return whether the value was a range that was collected
     */
    public static final boolean collectOperands(final Object value, final List operand) {
        // Nothing is added and false is returned when the list is null or the value is neither a
        // region nor a range; a lone NamedToken also returns false.
        boolean flagReferenced = false;

        if (operand != null) {
            if (value instanceof CellRegion) {
                CellRegion multi = (CellRegion) value;
                // Entries up to getCount are copied; the result is true for any region, even one
                // whose entries are all NamedToken.
                for (int i = 0; i < multi.getCount(); i++) {
                    if (!(multi.getRange(i) instanceof NamedToken)) operand.add(multi.getRange(i));
                }
                flagReferenced = true;
            } else if ((value instanceof CellRange) && !(value instanceof NamedToken)) {
                operand.add((CellRange) value);
                flagReferenced = true;
            }
        }

        return flagReferenced;
    }

    /**
     * Adds the ranges of the value to the list; for origin 105 only absolute ranges are added.
     * 
     * @param macroType origin of the calculation
     * @param value The result value of sub formula.
     * @param operand {@link List}
     * @return whether the value was collected
     */
    public static final boolean collectRefOperands(final int macroType, final Object value, final List operand) {
        // Copies like collectOperands, except that under origin 105 a region is taken only if all
        // its ranges are absolute and a range only if it is absolute; otherwise the result is
        // false.
        boolean flagReferenced = false;

        if (operand != null) {
            if (value instanceof CellRegion) {
                CellRegion multi = (CellRegion) value;
                if (macroType != 105 || multi.isAllAbsolute()) {
                    for (int i = 0; i < multi.getCount(); i++) {
                        if (!(multi.getRange(i) instanceof NamedToken)) operand.add(multi.getRange(i));
                    }
                    flagReferenced = true;
                }
            } else if ((value instanceof CellRange) && !(value instanceof NamedToken)) {
                CellRange area = (CellRange) value;
                if (macroType != 105 || area.isAbsolute()) {
                    operand.add((CellRange) value);
                    flagReferenced = true;
                }
            }
        }

        return flagReferenced;
    }

}
