package com.tf.calc.doc;

import com.tf.calc.doc.formula.calculation.SparseCellTable;
import com.tf.calc.doc.pivot.PivotFieldCounter;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.calc.doc.pivot.PivotTableList;
import com.tf.cvcalc.doc.ActionCallback;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.OutlineRangeEditor;
import com.tf.cvcalc.doc.RangeResolver;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.LineStore;
import com.tf.spreadsheet.doc.Selection2;

/**
 * A worksheet of a {@link CalcWorkbook}: its rows are {@link SparseCellRow}s, and it adds what the
 * workbook's sheet operations (copy, find and replace) need.
 */
public class CalcSheet extends Sheet {

    /** The name new sheets are numbered after. */
    public static final String DEFAULT_SHEET_PREFIX = NAME_PREFIX;

    /** The name of the sheet as a macro knows it, or null. */
    public String customName;

    /** Number of the sheet tab as the file gave it. */
    public int tabId;

    /** Whether the sheet is being deleted. */
    private boolean deleted;

    /** The chart of a chart sheet. */
    public CalcChartData chartData;

    /** The formula cells that refer to each row of this sheet, for the calc engine. */
    public SparseCellTable calcEngine = new SparseCellTable(this);

    /** The pivot tables of the sheet. */
    public PivotTableList pivotManager = new PivotTableList(this);

    /** The range formatter the editor applies cell formats, merges and borders with. */
    public RangeFormatter layout2;

    public CalcSheet(CalcWorkbook book, int index) {
        super(book, index);
        layout2 = new RangeFormatter(this);
    }

    public CalcSheet(CalcWorkbook book, int index, String name) {
        super(book, index, name);
        layout2 = new RangeFormatter(this);
    }

    @Override
    public Cell newCVRowInfo(short height, short style, boolean customHeight) {
        return new SparseCellRow(height, style, customHeight);
    }

    @Override
    public ActionCallback newRowData() {
        return new SparseRowStore();
    }

    @Override
    public ActionCallback newFlaggedRowData() {
        return new SparseRowStore(true);
    }

    public final CalcWorkbook getCalcWorkbook() {
        return (CalcWorkbook) getDocument();
    }

    public final void putRow(int row, SparseCellRow cells) {
        setRow(row, cells);
    }

    public final boolean isDeleted() {
        return deleted;
    }

    public final void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public final void setSheetType(byte type) {
        flags = (byte) (flags & ~0xf | type & 0xf);
    }

    public final void setChartData(CalcChartData data) {
        chartData = data;
    }

    public final void attachChartData(CalcChartData data) {
        chartData = data;
        fireChange("chartData", null, data);
    }

    public final void setLayout(RangeResolver resolver) {
        layout = resolver;
    }

    public final Selection2 getSelectionModel() {
        return getSelection();
    }

    public final void setSelectionModel(Selection2 selection) {
        setSelection(selection);
    }

    public final void setCellDataModel(SizeRangeTable columns) {
        lineStore = columns;
    }

    public final int getShapeIndex() {
        return getSheetIndex();
    }

    public final int nextShapeId() {
        return getDocument().getIDMap().nextShapeId(this);
    }

    public final int currentShapeId() {
        return getDocument().getIDMap().getMaxShapeId(this);
    }

    public final int getLeftColumn() {
        return leftColumn;
    }

    public final int getTopRow() {
        return rowTop;
    }

    /** The engine that recalculates the workbook's formulas. */
    public final com.tf.calc.doc.formula.calculation.CalcEngine getCalcListener() {
        return getCalcWorkbook().calcEngine;
    }

    /** A pivot table placed on the sheet takes one use of its cache in the workbook. */
    public final void addPivot(PivotTable pivot) {
        getCalcWorkbook().pivotCaches.increment(pivot.source);
    }

    /** A pivot table removed from the sheet drops one use of its cache; an unused cache goes. */
    public final void removePivot(PivotTable pivot) {
        PivotFieldCounter counter = getCalcWorkbook().pivotCaches;
        int index = counter.fields.indexOf(pivot.source);
        if (index < 0) {
            return;
        }
        int count = ((Integer) counter.counts.get(index)).intValue() - 1;
        if (count <= 0) {
            counter.fields.remove(index);
            counter.counts.remove(index);
        } else {
            counter.counts.set(index, Integer.valueOf(count));
        }
    }

    /** Binds a formula cell of this sheet to the cells it refers to and works it out. */
    public final void addFormulaCell(FormulaCell cell) {
        getCalcListener().recalculateCell(cell);
    }

    public final void registerFormula(FormulaCell cell) {
        addFormulaCell(cell);
    }

    /** Drops the bindings of a formula cell that leaves its place. */
    public final void removeFormulaCell(FormulaCell cell) {
        getCalcListener().refreshCell(cell);
    }

    /** Tells the views that the cells of the selection changed. */
    public final void updateSelection(Selection2 changed) {
        fireChange("cellContent", null, changed);
    }

    /** Whether the cells of dst outside src are all empty, so a pivot table may be written there. */
    public final boolean canPlace(CellRange dst, CellRange src) {
        for (int row = dst.startRow; row <= dst.endRow; row++) {
            for (int col = dst.startCol; col <= dst.endCol; col++) {
                if (!src.contains(row, col) && !getCellValue(row, col).isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Tells the views that the cells of the region changed. */
    public final void updateRegion(CellRegion changed) {
        fireChange("cellContent", null, changed);
    }

    /** Tells the views that the rows from firstRow to lastRow changed. */
    public final void refreshRange(int firstRow, int lastRow) {
        updateRegion(new CellRegion(getSheetIndex(), new CellRange(firstRow, 0, lastRow, getMaxColumn())));
    }

    /** Aligns the text of the selected cells horizontally (an AlignmentValues ALIGN_H value). */
    public final void setAlignment(int alignment) {
        com.tf.cvcalc.doc.util.BorderApplier applier = new com.tf.cvcalc.doc.util.BorderApplier(this);
        applier.setCellFlags(true, alignment, false, (byte) 0, false, 0, false, false, false, false, false, false, false, (short) 0);
        applier.applyDefaultStyle();
    }

    /** Aligns the text of the selected cells vertically (an AlignmentValues ALIGN_V value). */
    public final void setVerticalAlignment(int alignment) {
        com.tf.cvcalc.doc.util.BorderApplier applier = new com.tf.cvcalc.doc.util.BorderApplier(this);
        applier.setCellFlags(false, 0, false, (byte) 0, true, alignment, false, false, false, false, false, false, false, (short) 0);
        applier.applyDefaultStyle();
    }

    public final void setActiveSelection(Selection2 selection) {
        setSelection(selection);
    }

    /** The store whose lines the column outline groups. */
    public final LineStore getOutlineTarget() {
        return getLineStore();
    }

    /** The column outline (the insert and delete of columns shift it as a RowRangeEditor). */
    @Override
    public OutlineRangeEditor getOrCreateRowFormats() {
        if (rowFormats == null) {
            rowFormats = new RowRangeEditor(this);
        }
        return rowFormats;
    }

    /** The row outline. */
    @Override
    public OutlineRangeEditor getOrCreateColumnFormats() {
        if (columnFormats == null) {
            columnFormats = new RowRangeEditor(this, (byte) 0);
        }
        return columnFormats;
    }

    @Override
    public RangeResolver createResolver() {
        return new GroupCollection(this);
    }

    /** The outline groups of the sheet. */
    public final RangeResolver getGroups() {
        return getLayout();
    }

    /** Puts the number in the cell with the style. */
    public final void setCellValue(int row, int col, double value, short style) {
        setDoubleAt(row, col, value, style);
    }

    /** Puts the error code in the cell with the style. */
    public final void setCellValue(int row, int col, int errorCode, short style) {
        setByteAt(row, col, (byte) errorCode, style);
    }

    /** Puts the text in the cell with the style. */
    public final void setCellValue(int row, int col, String text, short style) {
        setCellValue(row, col, getWorkbook().createString(text), style);
    }

    /**
     * Typed entry of text into a cell (the text loader's fields): with formula set, text that
     * begins with "=" becomes a calculated formula; otherwise TRUE/FALSE become booleans, a
     * number (in the book's number, date and percent forms) becomes a number, and anything else
     * text. The cell keeps its style. The selection and the last argument are the editor's entry
     * context; this entry does not read them.
     */
    public final void setCellData(Selection2 selection, int row, int col, String data, boolean formula, Object context) {
        short style = getCellStyleIndex(row, col);
        CalcWorkbook book = (CalcWorkbook) getWorkbook();
        if (formula && data.length() > 1 && data.charAt(0) == '=') {
            setFormula(row, col, book.getFormulaParser().getParser().parse(data, 0, false), null, (byte) 0, style);
            FormulaCell cell = (FormulaCell) getCellValue(row, col);
            cell.calculate(book);
            addFormulaCell(cell);
        } else if ("TRUE".equalsIgnoreCase(data) || "FALSE".equalsIgnoreCase(data)) {
            setBooleanAt(row, col, "TRUE".equalsIgnoreCase(data), style);
        } else {
            Object value = com.tf.spreadsheet.doc.formula.FormulaValueConverter.parseNumberOrText(book, data);
            if (value instanceof Double) {
                setDoubleAt(row, col, ((Double) value).doubleValue(), style);
            } else {
                setCellValue(row, col, data, style);
            }
        }
    }
}
