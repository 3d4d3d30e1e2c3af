/*
 * Writes a pivot table's computed contents into its sheet: page-field name and value pairs in the
 * layout range, field names as axis headers, row and column item labels with subtotal and
 * grand-total captions, and finally the aggregated data body. apply is the entry point and runs
 * these steps in a fixed order, ending with a grid of source-record index sets built from the row
 * and column items and handed to fillDataCells. Each data cell is aggregated from the values the
 * source IndexMatrix holds for its records, with the summary kind taken from the row item's type
 * or from the data field's own type. Styles start from the cell's current style; when a different
 * number format is needed, a cloned CellFormat is added to the workbook style table.
 */
package com.tf.calc.doc.pivot;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.util.CalcResourceUtil;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.func.FunctionFacade;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.LogicalValues;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Fills one PivotTable from its PivotSettings; all work happens in apply, and the private helpers
 * read the shared table field for layout, fields, options and the target sheet.
 */
public final class PivotTableFiller implements PivotApplicable {
    /**
     * Read only in apply, where its indexes become the single row record set when the row axis has
     * exactly one sub-item.
     */
    private PivotSettings source;
    /**
     * The table being filled; its context gives the layout ranges, its document is the sheet
     * written to, and its source holds the cached field values and item table.
     */
    PivotTable table;
    /**
     * Localized prefix for grand-total captions when several data fields share the axis; the data
     * field's label is appended after a space.
     */
    private String entireName = CalcResourceUtil.getResourceString("ID_PIVOT_ENTIRE_NAME");

    /**
     * Only stores its arguments; nothing is read or written until apply runs.
     */
    public PivotTableFiller(PivotSettings source, PivotTable table) {
        this.source = source;
        this.table = table;
    }

    /**
     * Fills the page area first when the layout has a range, then headers and item labels for the
     * row axis and then the column axis, the single data-field name, and last the data body. The
     * body needs the row and column sub-item lists in the same order used for their labels, since
     * row i and column j of the grid land at data-body offset (i, j).
     */
    @Override
    public final void apply() {
        int[][] columnIndexMatrix;
        // A null range means the layout reserves no page area, so the page-field step is skipped
        // and filling starts with the headers.
        PivotLayout pivotLayout = this.table.context;
        CellRange pivotRange = pivotLayout.getRange();
        if (pivotRange != null) {
            // Each id is a field index given to fillPageField, which writes the field name in one
            // cell and its selected value in the next.
            List pageFieldIds = this.table.dataFields.getItems();
            PivotTable pivot = this.table;
            CalcSheet sheet = pivot.document;
            int r = pivotRange.startRow;
            int c = pivotRange.startCol;
            PivotOptions options = pivot.options;
            // With titles shown, a page limit of 0 lays the fields across one row three columns
            // apart, 1 stacks them down one column, and any larger limit fills rows of that many
            // fields and then wraps. Example with limit 2 and three ids starting at (r, c): the
            // first goes to (r, c), the second to (r, c+3), the third wraps to (r+1, c).
            if (options.isShowTitles()) {
                if (options.getPageLimit() == 0) {
                    this.fillRowLabels(pageFieldIds, sheet, r, c);
                } else if (options.getPageLimit() == 1) {
                    this.fillColumnLabels(pageFieldIds, sheet, r, c);
                } else {
                    int pageCount = 0;
                    int limit = options.getPageLimit();
                    Iterator iterator = pageFieldIds.iterator();
                    while (iterator.hasNext()) {
                        Integer page = (Integer) iterator.next();
                        ++pageCount;
                        this.fillPageField(sheet, pivot, page.intValue(), r, c);
                        // After every limit-th field the column returns to the range's start
                        // column and the row advances; in between, each field takes a three-column
                        // slot.
                        if (pageCount % limit == 0) {
                            c = pivotRange.startCol;
                            ++r;
                            continue;
                        }
                        c += 3;
                    }
                }
            } else if (options.getPageLimit() == 0) {
                this.fillColumnLabels(pageFieldIds, sheet, r, c);
            } else if (options.getPageLimit() == 1) {
                this.fillRowLabels(pageFieldIds, sheet, r, c);
            } else {
                int pageCount = 0;
                int limit = options.getPageLimit();
                Iterator iterator = pageFieldIds.iterator();
                while (iterator.hasNext()) {
                    Integer page = (Integer) iterator.next();
                    ++pageCount;
                    this.fillPageField(sheet, pivot, page.intValue(), r, c);
                    if (pageCount % limit == 0) {
                        r = pivotRange.startRow;
                        c += 3;
                        continue;
                    }
                    ++r;
                }
            }
        }

        // Headers and then item labels, each run for the row axis before the column axis; these
        // steps write only label cells and do not depend on each other's output.
        this.fillHeaders(true);
        this.fillHeaders(false);
        this.fillSubtotals(true);
        this.fillSubtotals(false);

        // The local named dataFields holds the table's pageFields set, the one whose specs
        // describe the data fields used throughout the body fill.
        PivotLayout layout = this.table.context;
        PivotValueSet dataFields = this.table.pageFields;
        CalcSheet sheet = this.table.document;
        // With exactly one item in that set, the first spec's name is written at the column-area
        // start row and the row-area start column, keeping the style already on that cell.
        if (dataFields.getItems().size() == 1) {
            int row = layout.getBottomRight().startRow;
            short column = layout.getTopLeft().startCol;
            short style = sheet.getStyleIndex(row, column);
            String text = ((DataFieldSpec) dataFields.fields.get(0)).name;
            sheet.setCellValue(row, column, sheet.getWorkbook().createString(text), style);
        }

        List rowItems = this.table.rowFields.getSubItems();
        List columnItems = this.table.columnFields.getSubItems();
        List columnFields = this.table.columnFields.getItems();

        // A single row sub-item uses the settings' index list as the only row record set.
        // Otherwise each row item's itemIndexes becomes one set, capped to the rows between the
        // row area's start and the workbook's last row. Example: start row 5 with 40 items gives
        // 40 sets; if fewer rows remain than items, the extra items get no set.
        if (rowItems.size() == 1) {
            columnIndexMatrix = new int[][]{this.source.getIndexes()};
        } else {
            int bodyStart = this.table.context.getTopLeft().startRow;
            CVDocument cvDoc = this.table.document.getWorkbook();
            int bodyEnd = cvDoc.getMaxRow();
            int setCount = Math.min(rowItems.size(), bodyEnd - bodyStart + 1);
            columnIndexMatrix = new int[setCount][];
            for (int i = 0; i < setCount; ++i) {
                PivotDataItem pivotDataItem = (PivotDataItem) rowItems.get(i);
                columnIndexMatrix[i] = pivotDataItem.itemIndexes;
            }
        }

        // The column sub-items and column field ids are passed as buildIndexGrid's rows and
        // columns; the result is indexed [row set][column item], with each entry holding the
        // records that fall under both.
        int[][][] indexes = this.buildIndexGrid(columnItems, columnFields, columnIndexMatrix);
        this.fillDataCells(rowItems, columnItems, indexes);
    }

    /**
     * Writes one aggregated value per data-body cell, walking row items (list) against column
     * items. For each cell it picks the data field spec, narrows the record set to entries that
     * pass PivotUtils.filterNonBlank, and aggregates the field's values. The summary kind comes
     * from the row item type or the field type. rowCell is used for every fallback in
     * writeDefaultValue, and columnCell for every error write through writeCellValue.
     */
    private void fillDataCells(List list, List columnItems, int[][][] indexes) {
        int[] columnIndexes = null;
        // With no data field ids there is nothing to aggregate, so the body is left untouched.
        List dataFieldIds = this.table.pageFields.getFieldIds();
        if (dataFieldIds.size() == 0) {
            return;
        }
        CellRange dataBody = this.table.context.getDataBody();
        int startRow = dataBody.startRow;
        short startColumn = dataBody.startCol;
        // Both parsed cells are built once from the table options and reused for every cell; a
        // parsed cell that holds a value overrides the computed default or error code when results
        // are written.
        ParsedCell rowCell = new ParsedCell(this, this.table.options, true);
        ParsedCell columnCell = new ParsedCell(this, this.table.options, false);
        CVDocument cvDoc = this.table.document.getWorkbook();
        int maxRow = cvDoc.getMaxRow();
        short maxColumn = cvDoc.getMaxColumn();
        for (int row = 0; row < list.size(); ++row) {
            int r = startRow + row;
            // Rows past the sheet's last row end the whole fill, while columns past the last
            // column (below) only end the current row.
            if (r > maxRow) {
                return;
            }
            PivotDataItem rowDataItem = (PivotDataItem) list.get(row);
            int dataItemIndex = 0;
            // State 1 takes the data field index from the row item and state 2 from each column
            // item; any other state keeps index 0, so every cell then uses the first data field.
            if (this.table.state == 1) {
                dataItemIndex = rowDataItem.getDataItemIndex();
            }
            byte rowType = rowDataItem.itemType;
            for (int column = 0; column < columnItems.size(); ++column) {
                int c = startColumn + column;
                if (c > maxColumn) {
                    break;
                }
                if (this.table.state == 2) {
                    dataItemIndex = ((PivotDataItem) columnItems.get(column)).getDataItemIndex();
                }
                columnIndexes = indexes[row][column];
                DataFieldSpec fieldSpec = this.table.pageFields.getField(dataItemIndex);
                // The spec's flags serve as the number format; applyStyle keeps the cell's current
                // style when they are 0 or already match.
                short style = PivotTableFiller.applyStyle(r, c, this.table.document, fieldSpec.flags);
                // An empty or missing record set gets the default for the field type: 0.0, or
                // error text when the type is 2, unless rowCell supplies a value.
                if (columnIndexes == null || columnIndexes.length == 0) {
                    this.writeDefaultValue(r, c, fieldSpec.type, style, rowCell);
                    continue;
                }
                // Only a level-0 data item whose first row field is a real field (not the
                // data-field marker) can override rowType. The override applies when that item is
                // not selected and the field hides details with a manual subtotal.
                if (rowDataItem.isDataItem()) {
                    if (rowDataItem.row == 0) {
                        PivotAxis rowFields = this.table.rowFields;
                        if (rowFields != null && rowDataItem.row < rowFields.size()) {
                            int rowFieldIndex = rowFields.itemAt(rowDataItem.row);
                            // -2 stands for the data-field column
                            if (rowFieldIndex == -2) {
                                if (rowDataItem.row + 1 < rowFields.size()) {
                                    rowFields.itemAt(rowDataItem.row + 1).intValue();
                                }
                            } else {
                                PivotField2 field = (PivotField2) this.table.getAxisItem(rowFieldIndex);
                                PivotFieldItem item = field.getItem(rowDataItem.dataIndexes[0]);
                                // The field's function flags are tested in this order and the
                                // first match wins: default 1, average 2, count items 3, max 5,
                                // min 6, product 7, count numbers 8, standard deviation 4,
                                // population standard deviation 9, sum 10, variance 11, population
                                // variance 12; none of them also gives 1.
                                if (!item.isSelected() && field.isDetailsHidden() && field.isManualSubtotal()) {
                                    if (field.isDefaultType()) {
                                        rowType = 1;
                                    } else if (field.isAverage()) {
                                        rowType = 2;
                                    } else if (field.isCountItems()) {
                                        rowType = 3;
                                    } else if (field.isMax()) {
                                        rowType = 5;
                                    } else if (field.isMin()) {
                                        rowType = 6;
                                    } else if (field.isProduct()) {
                                        rowType = 7;
                                    } else if (field.isCountNumbers()) {
                                        rowType = 8;
                                    } else if (field.isStdDev()) {
                                        rowType = 4;
                                    } else if (field.isStdDevP()) {
                                        rowType = 9;
                                    } else if (field.isSum()) {
                                        rowType = 10;
                                    } else if (field.isVar()) {
                                        rowType = 11;
                                    } else if (field.isVarP()) {
                                        rowType = 12;
                                    } else {
                                        rowType = 1;
                                    }
                                }
                            }
                        }
                    }
                }
                // Any FunctionException raised while aggregating is turned into an error cell for
                // this position, and the loop continues with the next column.
                try {
                    // The data field index picks an entry in the list of source field ids, which
                    // in turn selects the cached source field whose values are aggregated.
                    int fieldNameIndex = (Integer) dataFieldIds.get(dataItemIndex);
                    byte fieldNameType = fieldSpec.type;
                    PivotBaseField pivotField = this.table.source.getItem(fieldNameIndex);
                    // Only cached fields of type PivotField3 carry a value list; for any other
                    // field kind the cell is left without a value.
                    if (pivotField instanceof PivotField3) {
                        byte summaryType;
                        // Row types 0, 1 and 13 defer to the data field's own type, mapped by
                        // PivotUtils.mapTypeCode. Any other row type is used directly, so an
                        // overridden type of 6 reaches fillMinMaxResult with max set.
                        if (rowType != 0 && rowType != 1 && rowType != 13) {
                            summaryType = rowType;
                        } else {
                            summaryType = PivotUtils.mapTypeCode(fieldNameType);
                        }
                        ValueList valueList = ((PivotField3) pivotField).items;
                        IndexMatrix indexMatrix = this.table.source.itemTable;
                        // Narrows the cell's records to those PivotUtils.filterNonBlank keeps for
                        // this field; if none remain, the type default is written instead.
                        columnIndexes = PivotUtils.filterNonBlank(indexMatrix, valueList, fieldNameIndex, columnIndexes);
                        if (columnIndexes.length == 0) {
                            this.writeDefaultValue(r, c, fieldNameType, style, rowCell);
                        } else if (pivotField.isHidden()) {
                            // The label lets an error value found inside the value loop leave the
                            // whole summary switch at once, skipping the result write that follows
                            // the loop.
                            aggregate:
                            switch (summaryType) {
                                // Codes 3 and 4 both count through fillCountResult; 3 also counts
                                // text, logical and type-7 values, while 4 counts only type-3
                                // numbers.
                                case 3: {
                                    this.fillCountResult(indexMatrix, valueList, r, c, fieldNameIndex, style, columnIndexes, true, rowCell, columnCell);
                                    break;
                                }
                                case 4: {
                                    this.fillCountResult(indexMatrix, valueList, r, c, fieldNameIndex, style, columnIndexes, false, rowCell, columnCell);
                                    break;
                                }
                                // Average: types 3 and 7 are summed and counted, and text or
                                // logical values mark presence without counting. Example: 2, 4 and
                                // a text value give 6 / 2 = 3. Text alone gives an error code of
                                // 1, and empty values alone fall back to the type-2 default, which
                                // is error text.
                                case 5: {
                                    boolean hasNumber = false;
                                    boolean hasError = false;
                                    double accum = 0.0;
                                    int count = 0;
                                    for (int i : columnIndexes) {
                                        PivotValue value = valueList.getValue(indexMatrix.getValue(fieldNameIndex, i));
                                        switch (value.getType()) {
                                            case 3:
                                            case 7: {
                                                accum += ((PivotNumberValue) value).value;
                                                ++count;
                                                hasNumber = true;
                                                break;
                                            }
                                            case 4: {
                                                hasNumber = true;
                                                break;
                                            }
                                            case 5: {
                                                hasNumber = true;
                                                break;
                                            }
                                            case 8: {
                                                hasError = true;
                                                break;
                                            }
                                            // Any other type is read as an error value; its code
                                            // is written (unless columnCell holds a value) and the
                                            // label ends the switch.
                                            default: {
                                                this.writeCellValue(r, c, ((PivotErrorValue) value).getCode(), style, columnCell);
                                                break aggregate;
                                            }
                                        }
                                    }
                                    if (hasNumber) {
                                        // Presence without any counted number gives an error
                                        // rather than a division by zero.
                                        if (count == 0) {
                                            this.writeCellValue(r, c, new ErrorValue((byte) 1).getCode(), style, columnCell);
                                            break;
                                        }
                                        this.table.document.setCellValue(r, c, accum / count, style);
                                        break;
                                    }
                                    if (hasError) {
                                        this.writeDefaultValue(r, c, (byte) 2, style, rowCell);
                                    }
                                    break;
                                }
                                // Codes 6 and 7 take the maximum and the minimum of the numeric
                                // values.
                                case 6: {
                                    this.fillMinMaxResult(indexMatrix, valueList, r, c, fieldNameIndex, style, true, columnIndexes, rowCell, columnCell);
                                    break;
                                }
                                case 7: {
                                    this.fillMinMaxResult(indexMatrix, valueList, r, c, fieldNameIndex, style, false, columnIndexes, rowCell, columnCell);
                                    break;
                                }
                                // Codes 8 through 12 all go to fillFunctionResult with the field's
                                // own type rather than summaryType, so that method's switch
                                // chooses the function from the field type.
                                case 8: {
                                    this.fillFunctionResult(indexMatrix, valueList, r, c, fieldNameIndex, style, columnIndexes, fieldNameType, rowCell, columnCell);
                                    break;
                                }
                                case 9:
                                case 10:
                                case 11:
                                case 12: {
                                    this.fillFunctionResult(indexMatrix, valueList, r, c, fieldNameIndex, style, columnIndexes, fieldNameType, rowCell, columnCell);
                                    break;
                                }
                                // Any other summary code sums the values. Example: 1.5 and 2.5
                                // give 4.0. A non-finite number raises FunctionException code 5,
                                // which the catch below writes as an error cell.
                                default: {
                                    boolean hasNumber = false;
                                    boolean hasError = false;
                                    double accum = 0.0;
                                    for (int i : columnIndexes) {
                                        PivotValue value = valueList.getValue(indexMatrix.getValue(fieldNameIndex, i));
                                        switch (value.getType()) {
                                            case 3:
                                            case 7: {
                                                double number = ((PivotNumberValue) value).value;
                                                if (Double.isInfinite(number) || Double.isNaN(number)) {
                                                    throw new FunctionException((byte) 5);
                                                }
                                                accum += number;
                                                hasNumber = true;
                                                break;
                                            }
                                            case 4:
                                            case 5: {
                                                hasNumber = true;
                                                break;
                                            }
                                            case 8: {
                                                hasError = true;
                                                break;
                                            }
                                            default: {
                                                this.writeCellValue(r, c, ((PivotErrorValue) value).getCode(), style, columnCell);
                                                break aggregate;
                                            }
                                        }
                                    }
                                    if (hasNumber) {
                                        this.table.document.setCellValue(r, c, accum, style);
                                        break;
                                    }
                                    // Empty values alone use default code 0, which writes 0.0
                                    // unless rowCell supplies a value.
                                    if (hasError) {
                                        this.writeDefaultValue(r, c, (byte) 0, style, rowCell);
                                    }
                                    break;
                                }
                            }
                        } else {
                            // For visible fields the values are aggregated as plain numbers
                            // without error propagation; an empty set writes an empty string, and
                            // continue moves to the next column.
                            columnIndexes = PivotUtils.filterNonBlank(indexMatrix, valueList, fieldNameIndex, columnIndexes);
                            CalcSheet sheet = this.table.document;
                            if (columnIndexes.length == 0) {
                                sheet.setCellValue(r, c, sheet.getWorkbook().createString(""), style);
                                continue;
                            }
                            // d starts at 0, so a max or min over records with no type-3 number
                            // writes 0.
                            double d = 0.0;
                            switch (summaryType) {
                                case 3: {
                                    // Count is simply the number of records left after filtering,
                                    // whatever their types.
                                    d = columnIndexes.length;
                                    break;
                                }
                                case 4: {
                                    for (int i : columnIndexes) {
                                        PivotValue value = valueList.getValue(indexMatrix.getValue(fieldNameIndex, i));
                                        if (value.getType() == 3) {
                                            d += 1.0;
                                        }
                                    }
                                    break;
                                }
                                // Average divides by every remaining record, not just the numeric
                                // ones. Example: a sum of 10 over 4 records gives 2.5.
                                case 5: {
                                    double sum = PivotUtils.sumValues(indexMatrix, valueList, fieldNameIndex, columnIndexes);
                                    d = sum / columnIndexes.length;
                                    break;
                                }
                                // The first type-3 number seeds the result; later ones are
                                // compared with Math.max here and Math.min in the next case.
                                case 6: {
                                    boolean initialized = true;
                                    for (int i : columnIndexes) {
                                        PivotValue value = valueList.getValue(indexMatrix.getValue(fieldNameIndex, i));
                                        if (value.getType() != 3) continue;
                                        if (initialized) {
                                            initialized = false;
                                            d = ((PivotNumberValue) value).value;
                                            continue;
                                        }
                                        d = Math.max(d, ((PivotNumberValue) value).value);
                                    }
                                    break;
                                }
                                case 7: {
                                    boolean initialized = true;
                                    for (int i : columnIndexes) {
                                        PivotValue value = valueList.getValue(indexMatrix.getValue(fieldNameIndex, i));
                                        if (value.getType() != 3) continue;
                                        if (initialized) {
                                            initialized = false;
                                            d = ((PivotNumberValue) value).value;
                                            continue;
                                        }
                                        d = Math.min(d, ((PivotNumberValue) value).value);
                                    }
                                    break;
                                }
                                // Codes 8 to 12 collect the numeric values and pass them to the
                                // FunctionFacade routine chosen by the code.
                                case 8: {
                                    double[] numbers = PivotUtils.collectNumericValues(indexMatrix, valueList, fieldNameIndex, columnIndexes);
                                    d = FunctionFacade.getInstance().compute(numbers);
                                    break;
                                }
                                case 9: {
                                    double[] numbers = PivotUtils.collectNumericValues(indexMatrix, valueList, fieldNameIndex, columnIndexes);
                                    d = FunctionFacade.getInstance().sumValues(numbers);
                                    break;
                                }
                                case 10: {
                                    double[] numbers = PivotUtils.collectNumericValues(indexMatrix, valueList, fieldNameIndex, columnIndexes);
                                    d = FunctionFacade.getInstance().minValue(numbers);
                                    break;
                                }
                                case 11: {
                                    double[] numbers = PivotUtils.collectNumericValues(indexMatrix, valueList, fieldNameIndex, columnIndexes);
                                    d = FunctionFacade.getInstance().maxValue(numbers);
                                    break;
                                }
                                case 12: {
                                    double[] numbers = PivotUtils.collectNumericValues(indexMatrix, valueList, fieldNameIndex, columnIndexes);
                                    d = FunctionFacade.getInstance().averageValue(numbers);
                                    break;
                                }
                                default: {
                                    d = PivotUtils.sumValues(indexMatrix, valueList, fieldNameIndex, columnIndexes);
                                }
                            }
                            sheet.setCellValue(r, c, d, style);
                        }
                    }
                }
                catch (FunctionException ex) {
                    // The exception's error byte becomes an ErrorValue code, written unless
                    // columnCell holds a value.
                    this.writeCellValue(r, c, new ErrorValue(ex.m_error).getCode(), style, columnCell);
                }
            }
        }
    }

    /**
     * Aggregates one cell through FunctionFacade. Types 3 and 7 are collected as numbers, text and
     * logical values mark presence, and empty values mark an empty-only case. Any other value
     * writes its error code and returns. The function is chosen from summaryType: 5 compute, 7
     * sumValues, 8 minValue, 9 maxValue, and any other code averageValue. With text or logical
     * values but no numbers, the routine receives an empty array.
     */
    private void fillFunctionResult(IndexMatrix indexMatrix, ValueList valueList, int row, int column, int field, short style, int[] columnIndexes, byte summaryType, ParsedCell rowCell, ParsedCell columnCell) {
        List<Double> list = new ArrayList<Double>(columnIndexes.length);
        boolean hasNumber = false;
        boolean hasError = false;
        for (int i : columnIndexes) {
            PivotValue value = valueList.getValue(indexMatrix.getValue(field, i));
            switch (value.getType()) {
                case 3:
                case 7: {
                    list.add(((PivotNumberValue) value).value);
                    hasNumber = true;
                    break;
                }
                case 4:
                case 5: {
                    hasNumber = true;
                    break;
                }
                case 8: {
                    hasError = true;
                    break;
                }
                default: {
                    this.writeCellValue(row, column, ((PivotErrorValue) value).getCode(), style, columnCell);
                    return;
                }
            }
        }
        if (hasNumber) {
            // FunctionFacade takes a primitive array, so the boxed list is copied out element by
            // element.
            double[] nums = new double[list.size()];
            for (int i = 0; i < nums.length; ++i) {
                nums[i] = list.get(i);
            }
            double result;
            switch (summaryType) {
                case 5: {
                    result = FunctionFacade.getInstance().compute(nums);
                    break;
                }
                case 7: {
                    result = FunctionFacade.getInstance().sumValues(nums);
                    break;
                }
                case 8: {
                    result = FunctionFacade.getInstance().minValue(nums);
                    break;
                }
                case 9: {
                    result = FunctionFacade.getInstance().maxValue(nums);
                    break;
                }
                default: {
                    result = FunctionFacade.getInstance().averageValue(nums);
                }
            }
            this.table.document.setCellValue(row, column, result, style);
        } else if (hasError) {
            this.writeDefaultValue(row, column, summaryType, style, rowCell);
        }
    }

    /**
     * Finds the maximum (max true) or minimum of the type-3 and type-7 numbers in the cell's
     * records. Example: 3, 9 and 5 give 9 for max and 3 for min. Text or logical values alone
     * still set hasMinMax and write the initial 0.0. Empty values alone use default code 3, which
     * writes 0.0.
     */
    private void fillMinMaxResult(IndexMatrix indexMatrix, ValueList valueList, int row, int column, int field, short style, boolean max, int[] columnIndexes, ParsedCell rowCell, ParsedCell columnCell) {
        boolean initialized = true;
        double result = 0.0;
        boolean hasMinMax = false;
        boolean hasError = false;
        for (int i : columnIndexes) {
            PivotValue value = valueList.getValue(indexMatrix.getValue(field, i));
            switch (value.getType()) {
                case 3:
                case 7: {
                    // The first number seeds the result, so negative-only data is not clipped by
                    // the 0.0 start value.
                    if (initialized) {
                        initialized = false;
                        result = ((PivotNumberValue) value).value;
                    } else if (max) {
                        result = Math.max(result, ((PivotNumberValue) value).value);
                    } else {
                        result = Math.min(result, ((PivotNumberValue) value).value);
                    }
                    hasMinMax = true;
                    break;
                }
                case 4:
                case 5: {
                    hasMinMax = true;
                    break;
                }
                case 8: {
                    hasError = true;
                    break;
                }
                default: {
                    this.writeCellValue(row, column, ((PivotErrorValue) value).getCode(), style, columnCell);
                    return;
                }
            }
        }
        if (hasMinMax) {
            this.table.document.setCellValue(row, column, result, style);
        } else if (hasError) {
            this.writeDefaultValue(row, column, (byte) 3, style, rowCell);
        }
    }

    /**
     * Writes an error result. A parsed cell with a value wins, giving its number when valid and
     * its own error code when not; otherwise the given code (the field parameter) is written.
     */
    private void writeCellValue(int row, int column, byte field, short style, ParsedCell cell) {
        if (cell.hasValue) {
            if (cell.valid) {
                this.table.document.setCellValue(row, column, cell.number, style);
            } else {
                this.table.document.setCellValue(row, column, cell.errorCode, style);
            }
        } else {
            this.table.document.setCellValue(row, column, field, style);
        }
    }

    /**
     * Writes the fallback for a cell with no aggregatable data. A parsed cell with a value wins,
     * giving its number when valid and its error code only when it also has text; an invalid cell
     * without text writes nothing. Otherwise code 2 writes the text of ErrorValue 1, and any other
     * code writes 0.0.
     */
    private void writeDefaultValue(int row, int column, byte field, short style, ParsedCell cell) {
        if (cell.hasValue) {
            if (cell.valid) {
                this.table.document.setCellValue(row, column, cell.number, style);
            } else if (cell.text != null) {
                this.table.document.setCellValue(row, column, cell.errorCode, style);
            }
        } else if (field == 2) {
            this.table.document.setCellValue(row, column, new ErrorValue((byte) 1).getText(), style);
        } else {
            this.table.document.setCellValue(row, column, 0.0, style);
        }
    }

    /**
     * Counts the cell's records: type-3 numbers always count, while text, logical and type-7
     * values count only when countAll is set. Example: a number, a text and a type-7 value give 3
     * with countAll and 1 without. Empty values alone use default code 1, which writes 0.0.
     */
    private void fillCountResult(IndexMatrix indexMatrix, ValueList valueList, int row, int column, int field, short style, int[] columnIndexes, boolean countAll, ParsedCell rowCell, ParsedCell columnCell) {
        double count = 0.0;
        boolean hasNumber = false;
        boolean hasError = false;
        for (int i : columnIndexes) {
            PivotValue value = valueList.getValue(indexMatrix.getValue(field, i));
            switch (value.getType()) {
                case 3: {
                    ++count;
                    hasNumber = true;
                    break;
                }
                case 4:
                case 5:
                case 7: {
                    if (countAll) {
                        ++count;
                    }
                    hasNumber = true;
                    break;
                }
                case 8: {
                    hasError = true;
                    break;
                }
                default: {
                    this.writeCellValue(row, column, ((PivotErrorValue) value).getCode(), style, columnCell);
                    return;
                }
            }
        }
        if (hasNumber) {
            this.table.document.setCellValue(row, column, count, style);
        } else if (hasError) {
            this.writeDefaultValue(row, column, (byte) 1, style, rowCell);
        }
    }

    /**
     * Crosses each row record set with each column item, returning [row set][column] arrays of the
     * records under both. The width is capped by the columns left after the column area's start
     * column. With width 1 each row set is used as is. Otherwise level-0-type items narrow level
     * by level through the item table, and other items intersect the row set with their own
     * itemIndexes.
     */
    private int[][][] buildIndexGrid(List rows, List columns, int[][] columnIndexes) {
        int itemCount = rows.size();
        PivotLayout layout = this.table.context;
        int columnStart = layout.getBottomRight().startCol;
        CVDocument cvDoc = this.table.document.getWorkbook();
        int maxColumn = cvDoc.getMaxColumn();
        int column = Math.min(itemCount, maxColumn - columnStart + 1);
        int[][][] indexes = new int[columnIndexes.length][column][];
        if (column == 1) {
            for (int i = 0; i < columnIndexes.length; ++i) {
                indexes[i][0] = columnIndexes[i];
            }
            return indexes;
        }
        int[] itemIndexes = null;
        // The map holds the narrowed set per axis level and persists across column items, so an
        // item that starts below level 0 narrows the set an earlier item stored for the level
        // above it; a missing entry becomes an empty set.
        HashMap<Integer, int[]> map = new HashMap<Integer, int[]>();
        for (int i = 0; i < columnIndexes.length; ++i) {
            indexes[i] = new int[column][];
            for (int c = 0; c < column; ++c) {
                int[] indexes_i = columnIndexes[i];
                PivotDataItem target = (PivotDataItem) rows.get(c);
                short level = target.row;
                if (target.itemType == 0) {
                    int[] optColIndexes = target.dataIndexes;
                    int tempCol = level;
                    for (int k = 0; k < optColIndexes.length; ++k) {
                        // 32767 marks a position that keeps the previous result
                        if (optColIndexes[k] == 32767) {
                            map.put(tempCol, itemIndexes);
                            ++tempCol;
                            continue;
                        }
                        // Only the first position of a level-0 item starts from the whole row set;
                        // every other position starts from the set stored for the level above.
                        if (level == 0 && k == 0) {
                            itemIndexes = indexes_i;
                        } else {
                            itemIndexes = map.get(tempCol - 1);
                        }
                        if (itemIndexes == null) {
                            itemIndexes = new int[0];
                        }
                        // An empty set stays empty at deeper levels, so it is stored and the
                        // lookup is skipped.
                        if (itemIndexes.length == 0) {
                            map.put(tempCol, itemIndexes);
                            ++tempCol;
                            continue;
                        }
                        // The field at this level is looked up by level number; a PivotValueSet,
                        // which stands for the data-field position, passes the set through
                        // unchanged.
                        int field = (Integer) columns.get(tempCol);
                        PivotItemsProvider fieldObj = this.table.getAxisItem(field);
                        if (!(fieldObj instanceof PivotValueSet)) {
                            // The item position maps to the item's cache index, and findIndices
                            // narrows the set for that field and index. Example: position 2 whose
                            // item has index 7 narrows field 4's set by index 7.
                            int itemIndex = ((PivotField2) fieldObj).getItem(optColIndexes[k]).index;
                            itemIndexes = this.table.source.itemTable.findIndices(field, itemIndex, itemIndexes);
                        }
                        map.put(tempCol, itemIndexes);
                        ++tempCol;
                    }
                    // Failures storing the result are logged and the loop moves on to the next
                    // column item.
                    try {
                        indexes[i][c] = itemIndexes;
                    }
                    catch (Exception e) {
                        TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
                    }
                    continue;
                }
                // Items of any other type, such as totals, take the plain intersection of the row
                // set with the item's own record indexes.
                int[] dataIndexes = ((PivotDataItem) rows.get(c)).itemIndexes;
                indexes[i][c] = PivotUtils.intersect(indexes_i, dataIndexes);
            }
        }
        return indexes;
    }

    /**
     * Places page fields side by side on one row, each in a three-column slot: name, value, then a
     * spare cell.
     */
    private void fillRowLabels(List pageFields, CalcSheet sheet, int r, int c) {
        for (Integer page : (List<Integer>) pageFields) {
            this.fillPageField(sheet, this.table, page.intValue(), r, c);
            c += 3;
        }
    }

    /**
     * Stacks page fields down one column, one row per field.
     */
    private void fillColumnLabels(List pageFields, CalcSheet sheet, int r, int c) {
        for (Integer page : (List<Integer>) pageFields) {
            this.fillPageField(sheet, this.table, page.intValue(), r, c);
            ++r;
        }
    }

    /**
     * Writes the field name, then its page value in the next column. A single mapped item writes
     * that item's cached value or display name. Otherwise, when refresh on open is off and the
     * field auto-shows, one visible item is written as that item and several as the "multiple"
     * caption. In every remaining case the "all" caption is written, styled with the field's
     * number format.
     */
    private void fillPageField(CalcSheet sheet, PivotTable pivot, int index, int row, int column) {
        short style = sheet.getStyleIndex(row, column);
        PivotField2 field = pivot.getField(index);
        sheet.setCellValue(row, column, sheet.getWorkbook().createString(field.getName()), style);
        ++column;
        int dataIndex = pivot.dataFields.getMappedIndex(index);
        // 32765 means no single item is selected
        if (dataIndex != 32765) {
            PivotFieldItem item = field.getItem(dataIndex);
            int valueIndex = item.index;
            // The item's index selects its value in the cached PivotField3 value list, which
            // writeItem formats by value type.
            PivotValue value = ((PivotField3) field.cacheSource).items.getValue(valueIndex);
            this.writeItem(row, column, sheet, value, field, item.itemName);
        } else if (!pivot.options.isRefreshOnOpen() && field.autoShow) {
            int displayIndex = PivotUtils.findSingleVisibleIndex(field);
            if (displayIndex >= 0) {
                PivotFieldItem item = field.getItem(displayIndex);
                int valueIndex = item.index;
                PivotValue value = ((PivotField3) field.cacheSource).items.getValue(valueIndex);
                this.writeItem(row, column, sheet, value, field, item.itemName);
            } else {
                String text = CalcResourceUtil.getResourceString("ID_PIVOT_PAGE_FIELD_VALUE_MULTIPLE");
                short itemStyle = this.computeFieldStyle(row, column, sheet, field);
                sheet.setCellValue(row, column, sheet.getWorkbook().createString(text), itemStyle);
            }
        } else {
            String text = CalcResourceUtil.getResourceString("ID_PIVOT_PAGE_FIELD_VALUE_ALL");
            short itemStyle = this.computeFieldStyle(row, column, sheet, field);
            sheet.setCellValue(row, column, sheet.getWorkbook().createString(text), itemStyle);
        }
    }

    /**
     * Writes the axis field names in a row of consecutive cells, starting at the top-left range
     * for the row axis and at the bottom-right range for the column axis. Real fields get their
     * name, the data-field set gets the table label, and any other entry leaves its cell alone but
     * still takes a column.
     */
    private void fillHeaders(boolean rowAxis) {
        PivotLayout layout = this.table.context;
        CellRange range1 = layout.getTopLeft();
        CellRange range2 = layout.getBottomRight();
        List fieldIds = null;
        int row = 0;
        int column = 0;
        if (rowAxis) {
            row = range1.startRow;
            column = range1.startCol;
            fieldIds = this.table.rowFields.getItems();
        } else {
            row = range2.startRow;
            column = range2.startCol;
            fieldIds = this.table.columnFields.getItems();
        }
        CalcSheet sheet = this.table.document;
        Iterator iterator = fieldIds.iterator();
        while (iterator.hasNext()) {
            int ix = (Integer) iterator.next();
            PivotItemsProvider field = this.table.getAxisItem(ix);
            short style = this.table.document.getStyleIndex(row, column);
            if (field instanceof PivotField2) {
                PivotField2 pivotField = (PivotField2) field;
                sheet.setCellValue(row, column, sheet.getWorkbook().createString(pivotField.getName()), style);
            } else if (field instanceof PivotValueSet) {
                sheet.setCellValue(row, column, sheet.getWorkbook().createString(this.table.getLabel()), style);
            }
            ++column;
        }
    }

    /**
     * Writes the item labels along one axis. Row-axis items each take a row, with levels spread
     * across columns. Column-axis items each take a column, with levels spread down rows. Data
     * items write their labels level by level. Summary items write "item text" plus a function
     * caption, and the grand total writes its caption. The fill stops once the position passes the
     * sheet's limits.
     */
    private void fillSubtotals(boolean rowAxis) {
        PivotLayout layout = this.table.context;
        CellRange range1 = layout.getTopLeft();
        CellRange range2 = layout.getBottomRight();
        int row = 0;
        short startColumn = 0;
        List items = null;
        List fieldIds = null;
        int fieldCount = 0;
        if (rowAxis) {
            int nextRow = range1.startRow + 1;
            PivotAxis rowFields = this.table.rowFields;
            // With no row fields the labels start on the top-left range's own row instead of the
            // row below it.
            row = rowFields.size() == 0 ? nextRow - 1 : nextRow;
            startColumn = range1.startCol;
            items = rowFields.getSubItems();
            fieldIds = rowFields.getItems();
            fieldCount = rowFields.size();
        } else {
            int nextRow = range2.startRow + 1;
            // Column labels start one row below the bottom-right range but never past its end row.
            // Example: start row 3 with end row 3 stays at 3; with end row 6 it uses 4.
            row = range2.endRow < nextRow ? range2.endRow : nextRow;
            startColumn = range2.startCol;
            PivotTableCopy columnFields = this.table.columnFields;
            items = columnFields.getSubItems();
            fieldIds = columnFields.getItems();
            fieldCount = columnFields.size();
        }
        PivotValueSet dataFields = this.table.pageFields;
        List dataItems = dataFields.getItems();
        // Several data fields are on this axis when there are at least two and the table state
        // equals the axis code (1 for rows, 2 for columns); captions then name the data field.
        int fieldType = rowAxis ? 1 : 2;
        boolean multiField = dataItems.size() >= 2 && this.table.state == fieldType;
        // Nothing is written when the table has neither data field specs nor fields on this axis.
        if (dataFields.fields.size() > 0 || fieldCount != 0) {
            CalcSheet target = this.table.document;
            CVDocument cvDoc = target.getWorkbook();
            Iterator iterator = items.iterator();
            int column = startColumn;
            while (iterator.hasNext()) {
                PivotDataItem item = (PivotDataItem) iterator.next();
                short level = item.row;
                int[] indexes = item.dataIndexes;
                // A level offsets one direction only. Example on the row axis: start column 1 and
                // level 2 give column 3 on the current row; on the column axis the level moves
                // down rows instead.
                int cellColumn = column + level;
                int cellRow = row + level;
                int fieldIndex = level;
                if (rowAxis) {
                    cellRow = row;
                } else {
                    cellColumn = column;
                }
                byte type = item.itemType;
                int dataFieldIndex = item.getDataItemIndex();
                if (item.isDataItem()) {
                    // A data item with no positions is the plain total line and gets the "Total"
                    // caption.
                    if (indexes.length == 0) {
                        short style = target.getStyleIndex(cellRow, cellColumn);
                        String text = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_TOTAL");
                        target.setCellValue(cellRow, cellColumn, target.getWorkbook().createString(text), style);
                    } else {
                        List columnFields = rowAxis ? this.table.rowFields.getItems() : this.table.columnFields.getItems();
                        CalcSheet sheet = this.table.document;
                        // Positions run from the item's level downward, one cell each; a 32767
                        // position writes nothing but still advances the cell and the field index.
                        for (int position : indexes) {
                            if (position != 32767) {
                                int v = (Integer) columnFields.get(fieldIndex);
                                if (v == -2) {
                                    short style = sheet.getStyleIndex(cellRow, cellColumn);
                                    String name = ((DataFieldSpec) this.table.pageFields.fields.get(item.getDataItemIndex())).name;
                                    sheet.setCellValue(cellRow, cellColumn, sheet.getWorkbook().createString(name), style);
                                } else {
                                    PivotField2 pivotField = (PivotField2) this.table.getAxisItem(v);
                                    PivotFieldItem fItem = pivotField.getItem(position);
                                    Integer itemIndex = fItem.index;
                                    PivotValue value = ((PivotField3) pivotField.cacheSource).items.getValue(itemIndex.intValue());
                                    this.writeItem(cellRow, cellColumn, sheet, value, pivotField, fItem.itemName);
                                }
                            }
                            if (rowAxis) {
                                ++cellColumn;
                            } else {
                                ++cellRow;
                            }
                            ++fieldIndex;
                        }
                    }
                } else if (item.isSummaryItem()) {
                    int v = (Integer) fieldIds.get(fieldIndex);
                    PivotField2 pivotField = (PivotField2) this.table.getAxisItem(v);
                    PivotFieldItem fItem = pivotField.getItem(indexes[0]);
                    int index = fItem.index;
                    PivotValue value = ((PivotField3) pivotField.cacheSource).items.getValue(index);
                    byte valueType = value.getType();
                    StringBuffer textBuf = new StringBuffer();
                    switch (valueType) {
                        case 3: {
                            double number = ((PivotNumberValue) value).value;
                            // Whole numbers drop the decimal part. Example: 5.0 gives "5" and 2.5
                            // gives "2.5".
                            if (number == (int) number) {
                                textBuf.append((int) number);
                                break;
                            }
                            textBuf.append(number);
                            break;
                        }
                        case 4: {
                            StringValue strValue = (StringValue) value;
                            textBuf.append(strValue.text);
                            break;
                        }
                        case 5: {
                            BooleanValue booleanValue = (BooleanValue) value;
                            textBuf.append(booleanValue.value);
                            break;
                        }
                        case 6: {
                            PivotErrorValue errorValue = (PivotErrorValue) value;
                            textBuf.append(errorValue.getCode());
                            break;
                        }
                        case 7: {
                            // A type-7 item without a display name is formatted with the field's
                            // number format. When that format is 0, the low 16 bits of the cache
                            // field's count are used. If that is still 0 for a type-7 value, a
                            // format is chosen from the number itself. Non-numeric cached values
                            // use their own text.
                            String str = fItem.itemName;
                            if (str == null) {
                                PivotBaseField cacheSource = pivotField.cacheSource;
                                if (cacheSource instanceof PivotField3) {
                                    PivotValue cvalue = ((PivotField3) cacheSource).items.getValue(fItem.index);
                                    if (cvalue instanceof PivotNumberValue) {
                                        int numberFormat = pivotField.numberFormat;
                                        if (numberFormat == 0) {
                                            numberFormat = cacheSource.count & 0xFFFF;
                                        }
                                        int formatIndex = cvalue.getType() == 7 && numberFormat == 0
                                                ? PivotUtils.typeCodeForNumber(((Double) cvalue.getValue()).doubleValue())
                                                : numberFormat;
                                        PivotNumberValue numberValue = (PivotNumberValue) cvalue;
                                        NamedData data = cvDoc.formatSet.getNamedData(formatIndex);
                                        str = PivotNumberValue.stripEscapes(cvDoc.defaultFormat.formatNumber(data.data, numberValue.value, false));
                                    } else {
                                        str = cvalue.getText();
                                    }
                                }
                            }
                            textBuf.append(str);
                            break;
                        }
                        case 8: {
                            PivotEmptyValue emptyValue = (PivotEmptyValue) value;
                            textBuf.append(emptyValue.getValue().toString());
                            break;
                        }
                        default:
                            break;
                    }
                    textBuf.append(" ");
                    // The data-field caption is added only when several data fields share the axis
                    // and the field index is still inside the axis.
                    boolean append = rowAxis ? fieldIndex < this.table.rowFields.size() : fieldIndex < this.table.columnFields.size();
                    if (multiField && append) {
                        PivotTable pivot = this.table;
                        DataFieldSpec fieldSpec = (DataFieldSpec) pivot.pageFields.fields.get(dataFieldIndex);
                        PivotField2 valueField = (PivotField2) pivot.getAxisItem(fieldSpec.functionId);
                        String subtotalName;
                        // Type 1 takes its caption from the data field's own type; other types
                        // pick an "… of" caption, and the name of the field selected by the spec's
                        // functionId follows it.
                        if (type == 1) {
                            subtotalName = DataFieldSpec.getSubtotalName(fieldSpec.type);
                        } else {
                            switch (type) {
                                case 2: {
                                    subtotalName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_SUM_OF");
                                    break;
                                }
                                case 3: {
                                    subtotalName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_COUNT_OF");
                                    break;
                                }
                                case 4: {
                                    subtotalName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_COUNT_NUMS_OF");
                                    break;
                                }
                                case 5: {
                                    subtotalName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_AVERAGE_OF");
                                    break;
                                }
                                case 6: {
                                    subtotalName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_MAX_OF");
                                    break;
                                }
                                case 7: {
                                    subtotalName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_MIN_OF");
                                    break;
                                }
                                case 8: {
                                    subtotalName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_PRODUCT_OF");
                                    break;
                                }
                                case 9: {
                                    subtotalName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_STDDEV_OF");
                                    break;
                                }
                                case 10: {
                                    subtotalName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_STDDEVP_OF");
                                    break;
                                }
                                case 11: {
                                    subtotalName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_VAR_OF");
                                    break;
                                }
                                case 12: {
                                    subtotalName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_VARP_OF");
                                    break;
                                }
                                default: {
                                    subtotalName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_TOTAL_OF");
                                }
                            }
                        }
                        textBuf.append(subtotalName + valueField.getName());
                    } else {
                        String summaryName;
                        switch (type) {
                            case 2: {
                                summaryName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_SUM");
                                break;
                            }
                            case 3: {
                                summaryName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_COUNT");
                                break;
                            }
                            case 4: {
                                summaryName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_COUNT_NUMS");
                                break;
                            }
                            case 5: {
                                summaryName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_AVERAGE");
                                break;
                            }
                            case 6: {
                                summaryName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_MAX");
                                break;
                            }
                            case 7: {
                                summaryName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_MIN");
                                break;
                            }
                            case 8: {
                                summaryName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_PRODUCT");
                                break;
                            }
                            case 9: {
                                summaryName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_STDDEV");
                                break;
                            }
                            case 10: {
                                summaryName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_STDDEVP");
                                break;
                            }
                            case 11: {
                                summaryName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_VAR");
                                break;
                            }
                            case 12: {
                                summaryName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_VARP");
                                break;
                            }
                            default: {
                                summaryName = CalcResourceUtil.getResourceString("ID_PIVOT_SUBTOTAL_TOTAL");
                            }
                        }
                        textBuf.append(summaryName);
                    }
                    // The label keeps the item's number format, so a date item's style carries
                    // that format even though the cell holds text.
                    short s = PivotTableFiller.computeItemStyle(cellRow, cellColumn, target, value, pivotField);
                    target.setCellValue(cellRow, cellColumn, target.getWorkbook().createString(textBuf.toString()), s);
                } else if (item.isGrandTotal()) {
                    short style = target.getStyleIndex(cellRow, cellColumn);
                    // With several data fields the grand total names the data field after
                    // entireName; otherwise the options' rowHeaderText is used, or the resource
                    // caption when it is null.
                    if (multiField) {
                        String label = PivotUtils.getFieldLabel(this.table, dataFieldIndex);
                        target.setCellValue(cellRow, cellColumn, target.getWorkbook().createString(this.entireName + " " + label), style);
                    } else {
                        CVDocument doc = target.getWorkbook();
                        String grandTotalName = this.table.options.rowHeaderText;
                        if (grandTotalName == null) {
                            grandTotalName = CalcResourceUtil.getResourceString("ID_PIVOT_GRAND_TOTAL_NAME");
                        }
                        target.setCellValue(cellRow, cellColumn, doc.createString(grandTotalName), style);
                    }
                }
                if (rowAxis) {
                    ++row;
                } else {
                    ++column;
                }
                // Advancing past the workbook's last row or column ends this axis.
                if (row > cvDoc.getMaxRow() || column > cvDoc.getMaxColumn()) {
                    return;
                }
            }
        }
    }

    /**
     * Returns a style carrying the item's number format. When that format differs, the current
     * cell format is cloned with the format stored in formatIndex, and the clone is added to the
     * table. Type-7 values with no format get one chosen from the number itself.
     */
    private static short computeItemStyle(int row, int column, CalcSheet sheet, PivotValue value, PivotField2 field) {
        int numberFormat = field.numberFormat;
        // A zero field format falls back to the low 16 bits of the cache field's count.
        if (numberFormat == 0) {
            numberFormat = field.cacheSource.count & 0xFFFF;
        }
        if (value.getType() == 7 && numberFormat == 0) {
            double number = ((Double) value.getValue()).doubleValue();
            numberFormat = PivotUtils.typeCodeForNumber(number);
        }
        short style = sheet.getStyleIndex(row, column);
        CVDocument cvDoc = sheet.getWorkbook();
        CellFormatTable formatTable = cvDoc.styleTable;
        CellFormat format = formatTable.getFormat(style);
        if (format.formatIndex != numberFormat) {
            // The format is cloned rather than edited, so other cells sharing the old style index
            // keep their format.
            CellFormat newFormat = (CellFormat) format.clone();
            newFormat.formatIndex = (short) numberFormat;
            style = (short) formatTable.addFormat(newFormat);
        }
        return style;
    }

    /**
     * Uses the field's own number format, or the cache-count fallback when it is 0. Unlike
     * computeItemStyle, no format is chosen from a number, and a zero result keeps the current
     * style.
     */
    private short computeFieldStyle(int row, int column, CalcSheet sheet, PivotField2 field) {
        short numberFormat = field.numberFormat;
        return PivotTableFiller.applyStyle(row, column, sheet, numberFormat == 0 ? (short) (field.cacheSource.count & 0xFFFF) : numberFormat);
    }

    /**
     * Returns the cell's style index, or a new one whose only change is formatIndex. A zero format
     * always keeps the current style. Data cells pass their spec flags here, and page values pass
     * their field format.
     */
    private static short applyStyle(int row, int column, CalcSheet sheet, short numberFormat) {
        short style = sheet.getStyleIndex(row, column);
        CVDocument cvDoc = sheet.getWorkbook();
        CellFormatTable formatTable = cvDoc.styleTable;
        CellFormat format = formatTable.getFormat(style);
        if (numberFormat != 0 && format.formatIndex != numberFormat) {
            CellFormat newFormat = (CellFormat) format.clone();
            newFormat.formatIndex = numberFormat;
            style = (short) formatTable.addFormat(newFormat);
        }
        return style;
    }

    /**
     * Writes one item label. A display name always wins as text. Otherwise numbers and type-7
     * values are written as numbers, and logical values use the localized TRUE or FALSE text.
     * Error values use the characters of their code, and text and empty values are written as
     * strings. All of these use the item's number-format style.
     */
    private void writeItem(int r, int column, CalcSheet sheet, PivotValue value, PivotField2 field, String displayName) {
        byte type = value.getType();
        short style = PivotTableFiller.computeItemStyle(r, column, sheet, value, field);
        if (displayName != null) {
            CVDocument cvDoc = sheet.getWorkbook();
            sheet.setCellValue(r, column, cvDoc.createString(displayName), style);
        } else {
            switch (type) {
                case 3: {
                    if (displayName == null) {
                        sheet.setCellValue(r, column, ((PivotNumberValue) value).value, style);
                        break;
                    }
                    sheet.setCellStyle(r, column, style);
                    break;
                }
                case 4: {
                    StringValue strValue = (StringValue) value;
                    CVDocument cvDoc = sheet.getWorkbook();
                    sheet.setCellValue(r, column, cvDoc.createString(strValue.text), style);
                    break;
                }
                case 5: {
                    BooleanValue booleanValue = (BooleanValue) value;
                    String string = booleanValue.value ? LogicalValues.getTrueText() : LogicalValues.getFalseText();
                    CVDocument cvDoc = sheet.getWorkbook();
                    sheet.setCellValue(r, column, cvDoc.createString(string), style);
                    break;
                }
                case 6: {
                    PivotErrorValue err = (PivotErrorValue) value;
                    String string = new String(ErrorValue.toChars(err.getCode()));
                    CVDocument cvDoc = sheet.getWorkbook();
                    sheet.setCellValue(r, column, cvDoc.createString(string), style);
                    break;
                }
                case 7: {
                    sheet.setCellValue(r, column, ((PivotDateValue) value).value, style);
                    break;
                }
                case 8: {
                    PivotEmptyValue emptyValue = (PivotEmptyValue) value;
                    String string = emptyValue.getValue().toString();
                    CVDocument cvDoc = sheet.getWorkbook();
                    sheet.setCellValue(r, column, cvDoc.createString(string), style);
                    break;
                }
                default:
                    break;
            }
        }
    }
}
