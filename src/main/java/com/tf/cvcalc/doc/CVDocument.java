/*
 * Manages a workbook of sheets. It tracks which sheets are selected and active, and fires
 * "activeSheet" and "multiSheetSelectionChanged" events as the active sheet changes. It forwards
 * init, range and sheet-added callbacks to registered filter listeners, in registration order.
 * Cell position and range creation is delegated to a factory built in initFunctionTables, so the
 * create methods work only after that call. Several accessors cast base-class objects (sheets,
 * functions, calc chain, data source) to the concrete types this document installs.
 */
package com.tf.cvcalc.doc;

import com.tf.cvcalc.doc.filter.FilterListener;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.StringCell;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.FormulaCellArea;
import com.tf.spreadsheet.doc.NameCodec;
import com.tf.spreadsheet.doc.RangeFactory;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.SheetLimits;
import com.tf.spreadsheet.doc.format.ColorPalette;
import com.seltatec.ole.StorageEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Spreadsheet document that manages sheet selection, filter listeners
 * and the creation of cell references and ranges.
 */
public class CVDocument extends SheetDocument implements SheetLimits, RangeFactory {

    private RangeFactory cellFactory;
    public boolean recalcNeeded = false;
    public boolean loaded = false;
    public boolean printing = false;
    public boolean saved = false;
    public boolean modified = false;
    private Vector eventQueue;
    public StorageEntry storageEntry;
    public int pageIndex;
    public int pageCount;
    /**
     * Holds FilterListener entries, and is null until initialize runs.
     */
    public List filters;
    public boolean locked;
    /** Whether a sheet of the document has been marked. */
    public boolean hasMarkedSheet;
    /** The index of the first sheet the tab strip shows. */
    private int leftmostSheet;

    public CVDocument() {
        this.eventQueue = new Vector();
    }

    public final int getLeftmostSheet() {
        return leftmostSheet;
    }

    public final void setLeftmostSheet(int leftmostSheet) {
        this.leftmostSheet = leftmostSheet;
    }

    public void onSheetChanged(int index) {
    }

    public String getNewSheetName() {
        return null;
    }

    /**
     * A null region is ignored. After switching to the region's sheet, if any other sheet is also
     * selected, the selection is applied to every selected sheet; otherwise it is applied only to
     * the active one.
     */
    public final void applyFilter(CellRegion cellRegion) {
        if (cellRegion != null) {
            int index = cellRegion.resolveSheetIndex(this);
            if (index != this.getSelectedIndex()) {
                this.setActiveSheet(index);
            }

            boolean shouldApply = false;

            int i = 0;
            while (i < this.getSheetCount()) {
                if (this.getSelectedIndex() != i) {
                    CVSheet sheet = this.getSheet2(i);
                    if (sheet.isSelected()) {
                        shouldApply = true;
                        break;
                    }
                }

                i++;
            }

            if (shouldApply) {
                for (i = 0; i < this.sheets.length; i++) {
                    if (((CVSheet)this.sheets[i]).isSelected()) {
                        this.applyFilterToSheet(cellRegion, i);
                    }
                }

            } else {
                this.applyFilterToSheet(cellRegion, this.getSelectedIndex());
            }
        }
    }

    /**
     * Only a single-range region is widened to cover merged cells, using the merges of the
     * region's own sheet. The ranges are then set on the target sheet, the last one is made
     * active, and the active cell goes to its top-left corner.
     */
    private final void applyFilterToSheet(CellRegion cellRegion, int sheet) {
        if (cellRegion.getRangeCount() == 1) {
            int index = cellRegion.resolveSheetIndex(this);
            CellRange cellRange = cellRegion.getRange(0);
            CVSheet targetSheet = this.getSheet2(index);
            cellRegion.setRange(0, targetSheet.eventDispatcher.expandToMerged(cellRange));
        }

        // select the ranges and make the last one active
        Selection2 selection = this.getSheet2(sheet).getSelection();
        selection.setRanges(cellRegion.getRanges());
        selection.rangeIndex = selection.getRangeCount() - 1;
        selection.setActiveCell(selection.getActiveRange().startRow, selection.getActiveRange().startCol);
    }

    public final FormatSettings getFormatSettings() {
        // Valid only after initFunctionTables has installed a FormatSettings.
        return (FormatSettings)super.getFunctions();
    }

    @Override
    public final void initFunctionTables() {
        // The create methods below all go through the factory built here.
        this.arrayFunctions = new FormatSettings();
        this.formatTable = new ColorPalette();
        this.cellFactory = new CellFactory(this);
    }

    public final void fireEvent(CVEvent event) {
        this.dispatchEvent(event);
    }

    public final void fireEvent(Sheet source, String eventType, Object oldValue, Object newValue) {
        this.dispatchEvent(new CVEvent(source, eventType, oldValue, newValue));
    }

    /**
     * Routes through setActiveSheet, which fires both selection events.
     */
    public final void fireSheetEvent(int index) {
        this.setActiveSheet(index);
    }

    /**
     * The filter list is created here, so addFilter and the listener callbacks must not run before
     * initialize.
     */
    @Override
    public void initialize() {
        super.initialize();
        this.filters = new ArrayList();
    }

    /**
     * No duplicate check is made, so a listener added twice is called twice.
     */
    public final void addFilter(FilterListener filterController) {
        this.filters.add(filterController);
    }

    @Override
    public final void onInit() {
        Iterator iterator = this.filters.iterator();

        while(iterator.hasNext()) {
            FilterListener controller = (FilterListener)iterator.next();
            controller.onBegin();
        }

    }

    @Override
    public final void onRangeChanged(int oldLength, int newLength) {
        Iterator iterator = this.filters.iterator();

        while(iterator.hasNext()) {
            FilterListener controller = (FilterListener)iterator.next();
            controller.onRange(oldLength, newLength);
        }

    }

    @Override
    public final void onSheetAdded(int index) {
        Iterator iterator = this.filters.iterator();

        while(iterator.hasNext()) {
            FilterListener controller = (FilterListener)iterator.next();
            controller.onItem(index);
        }

    }

    @Override
    public final void setActiveSheetWithEvent(Sheet oldSheet, int index) {
        // The index is set without comparing it to the current one. Selection collapses to the new
        // sheet when all visible sheets were selected, or when the new sheet was not selected.
        // Only the "activeSheet" event is fired, carrying the caller's old sheet.
        activeSheetIndex = index;
        if(!areAllSheetsSelected()) {
            CVSheet sheet = this.getSheet2(index);
            if(!sheet.isSelected()) {
                isHiddenSheet(index);
            }
        } else {
            // selected all
            isHiddenSheet(index);
        }

        CVSheet newSheet = (CVSheet)super.getActiveSheet();
        this.dispatchEvent(new CVEvent(this, "activeSheet", oldSheet, newSheet));
    }

    /**
     * Among non-hidden sheets, selects the one at index and deselects the rest; hidden sheets keep
     * their flag. If index names a hidden sheet, no visible sheet is left selected.
     */
    private void isHiddenSheet(int index) {
        for(int i=0; i<getSheetCount(); i++) {
            CVSheet sheet = this.getSheet2(i);
            if(sheet.isHidden() == false) {
                if(i == index) {
                    sheet.setSelected(true);
                } else if(sheet.isSelected()) {
                    sheet.setSelected(false);
                }
            }
        }
    }

    @Override
    public final void setActiveSheet(int index) {
        // The old sheet is read before the index changes so the event can report it.
        CVSheet oldSheet = getSheet2(this.activeSheetIndex);
        CVSheet newSheet = getSheet2(index);
        // Re-activating the current sheet skips the selection changes, but both events still fire
        // with old equal to new.
        if(this.activeSheetIndex != index) {
            activeSheetIndex = index;
            if(!areAllSheetsSelected()) {
                if(newSheet.isSelected() == false) {
                    isHiddenSheet(index);
                }
            } else {
                // selected all
                isHiddenSheet(index);
            }

            newSheet = (CVSheet)super.getActiveSheet();
        }

        this.dispatchEvent(new CVEvent(this, "multiSheetSelectionChanged", null, null));
        this.dispatchEvent(new CVEvent(this, "activeSheet", oldSheet, newSheet));
    }

    /**
     * True when every non-hidden sheet is selected, which also holds when there are no sheets or
     * all are hidden.
     */
    private boolean areAllSheetsSelected() {
        boolean result = false;

        for(int i=0; i<getSheetCount(); i++) {
            CVSheet sheet = this.getSheet2(i);

            if(sheet.isHidden() == false) {
                if(sheet.isSelected() == false) {
                    return result;
                }
            }
        }

        result = true;
        return result;
    }

    public final CVSheetHolder getSettings() {
        return (CVSheetHolder)super.getDataSource();
    }

    /**
     * Always false here; the method is not final, so subclasses can override it.
     */
    public boolean isMultiSheetSelected() {
        return false;
    }

    /**
     * Each create method forwards to the factory, which is null before initFunctionTables.
     */
    @Override
    public final CellPosition createCellPosition(int rowIdx, int colIdx) {
        return this.cellFactory.createCellPosition(rowIdx, colIdx);
    }

    @Override
    public final CellRange2 createRefRange(int startRowIdx, int startColIdx, int endRowIdx, int endColIdx) {
        return this.cellFactory.createRefRange(startRowIdx, startColIdx, endRowIdx, endColIdx);
    }

    @Override
    public final FormulaCellArea createCellRange(int refIndex, int rowIdx, int colIdx) {
        return this.cellFactory.createCellRange(refIndex, rowIdx, colIdx);
    }

    @Override
    public final FormulaCellArea createCellRangeExt(int sheetIdx, int startRowIdx, int startColIdx, int endRowIdx, int endColIdx) {
        return this.cellFactory.createCellRangeExt(sheetIdx, startRowIdx, startColIdx, endRowIdx, endColIdx);
    }

    /** A text cell of the document's shared strings, with the default style. */
    public final CellValue2 createString(String text) {
        return new StringCell(this, addNameIndex(text), (short) 0);
    }

    /** The stored code of an error text such as "#DIV/0!". */
    public final byte parseErrorCode(String text) {
        return ErrorValue.toErrorCode(text);
    }

    public final CellRange2 createRange(int startRowIdx, int startColIdx, int endRowIdx, int endColIdx) {
        return createRefRange(startRowIdx, startColIdx, endRowIdx, endColIdx);
    }

    /** A cell reference on the sheets of an extern-sheet reference. */
    public final FormulaCellArea createExternCellRef(short externSheetIdx, int rowIdx, int colIdx) {
        return createCellRange(externSheetIdx, rowIdx, colIdx);
    }

    public final CellPosition createCellRef(int rowIdx, int colIdx) {
        return createCellPosition(rowIdx, colIdx);
    }

    public final FormatSettings getCalcData() {
        return getFormatSettings();
    }

    public final int getActiveSheetIndex() {
        return activeSheetIndex;
    }

    public final CVSheet getActiveSheet2() {
        return (CVSheet)super.getActiveSheet();
    }

    public final CVSheet getSheet2(int index) {
        return (CVSheet)super.getSheet(index);
    }

    @Override
    public final CVSheet getSheet(int index) {
        // Calls the base class through getSheet2, so this override does not recurse.
        return this.getSheet2(index);
    }

    @Override
    public NameCodec getCalcChain() {
        // Hands back the data model, which reads super.getCalcChain, so the two overrides do not
        // loop.
        return getDataModel();
    }

    public CvSheetAdapter getDataModel() {
        // The cast holds because initCalcChain installs a CvSheetAdapter.
        return (CvSheetAdapter)super.getCalcChain();
    }

    @Override
    public Sheet newSheet(int sheetIdx) {
        return new CVSheet(this, sheetIdx);
    }

    @Override
    public void initCalcChain() {
        this.calcChain = new CvSheetAdapter(this);
    }

    @Override
    public final int count() {
        // Always 1, whatever the sheet count.
        return 1;
    }
}
