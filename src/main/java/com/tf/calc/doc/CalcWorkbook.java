/*
 * Extends CVDocument as a spreadsheet workbook: it builds the calculation engine, parser, styles
 * and function table, and it names, inserts, copies, moves, hides and removes sheets. Every change
 * to sheet order rebuilds the sheets array and then brings the other parts into line: extern sheet
 * references, defined names, pivot cache counts, the active index and the engine's dependency
 * data. Copying a sheet clones its rows, formulas, shapes, names, merges, comments, charts and
 * pivot tables, and then asks the engine to recalculate. nextSheetIndex is shared by createSheets,
 * initDocument and nextSheetName, so default sheet names keep counting upward.
 */
package com.tf.calc.doc;

import com.tf.base.TFLog;
import com.tf.calc.doc.exception.PivotCacheException;
import com.tf.calc.doc.formula.CalcFormula;
import com.tf.calc.doc.formula.calculation.CalcEngine;
import com.tf.calc.doc.func.CalcFunctionLookup;
import com.tf.calc.doc.pivot.PivotFieldCounter;
import com.tf.calc.doc.pivot.PivotField;
import com.tf.calc.doc.pivot.PivotField4;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.calc.doc.pivot.PivotTableList;
import com.tf.calc.doc.pivot.SheetPivotSource;
import com.tf.calc.doc.util.CalcResourceUtil;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.CVAutoShape;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVHostControlShape;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CommentList;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.ChartObjectList;
import com.tf.cvcalc.doc.Copyable;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.cvcalc.doc.PrintInfo;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.MergedCells;
import com.tf.spreadsheet.doc.NameCodec;
import com.tf.spreadsheet.doc.PictureTable;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.formula.FormulaRefShifter;
import com.tf.calc.doc.util.FormatUtil;
import com.tf.spreadsheet.filter.ImportUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class CalcWorkbook extends CVDocument {
    public final NameCodec getNameCodec() {
        // Returns the same data model object as getWorkbookModel and getGroupNodes, here typed as
        // NameCodec.
        return (GroupNodeList) super.getDataModel();
    }

    /** The names of the workbook, as the calculation engine keeps them. */
    public final GroupNodeList getWorkbookModel() {
        return (GroupNodeList) super.getDataModel();
    }

    // Default workbook names.
    public static String bookNameMac  = CalcResourceUtil.getResourceString("ID_OBJECT_BOOK_NAME_IN_MAC");

    /**
     * These strings are read from resources when the class loads; bookName and bookNameMac are
     * public and not final, so other code can replace them.
     */
    public static String bookName  = CalcResourceUtil.getResourceString("ID_OBJECT_BOOK_NAME");

    public static final String chartName = CalcResourceUtil.getResourceString("ID_OBJECT_CHART_NAME");

    /**
     * Number used by the next default sheet name; nextSheetName reads and advances it, while
     * initDocument and createSheets reset it.
     */
    private int nextSheetIndex ;
    /**
     * Set to the starting value of nextSheetIndex, 1, when initDocument runs.
     */
    private int initialSheetIndex;

    /**
     * Constructs a new instance of Workbook
     */
    public CalcWorkbook() {
        super();
        // initDocument runs after super() so that CalcEngine is given a workbook whose base state
        // has already been built.
        initDocument();
    }

    @Override
    public final void initFormulaEngine() {
        // Each call replaces any earlier parser with a new CalcFormula bound to this workbook.
        this.formulaParser = new CalcFormula(this);
    }

    /**
     * Sets up the calculation engine and the numbering of new sheets, once the workbook's tables
     * exist.
     */
    public final void initDocument() {
        calcEngine = new CalcEngine(this);

        // Default sheet numbering starts at 1 for a fresh workbook.
        nextSheetIndex  = 1 ;
        initialSheetIndex  = nextSheetIndex;
    }

    @Override
    public final Sheet newSheet(int index) {
        return new CalcSheet(this, index);
    }

    @Override
    public final void createSheets(int count) {
        super.createSheets(count);
        // After count sheets have been made, the next default name uses count + 1; for example,
        // three sheets make the next number 4.
        nextSheetIndex  = count + 1 ;
    }

    @Override
    public final void initCalcChain() {
        calcChain = new GroupNodeList(this);
    }

    @Override
    public final void initStyles() {
        styleSet = new FontSet();
    }

    @Override
    public final void initFunctionLibrary() {
        functionTable = new CalcFunctionLookup();
    }

    // Copies the session state of the source sheet to the target sheet
    private static void copyBookSettings(CVSheet from, CVSheet to) {
        // Nothing is copied unless the source reports isAutoCalcDisabled; in that case the target
        // gets transparent selection and a copy of the source selection, and otherwise the target
        // is left as it was.
        if (from.isAutoCalcDisabled()) {
            to.setTransparentSelection(true);
            from.getSelection().copyTo(to.getSelection());
        }
    }

    /**
     * Inserts a copy of the selected sheet at the given index.
     */
    public final void isHiddenSheet(int addSheetIndex) {
        // The source is the sheet at getSelectedIndex. The copy gets a free name of the form
        // prefix (n), is inserted at addSheetIndex, and is then filled by one of two paths chosen
        // by sheet type.
        int selectedIndex = getSelectedIndex();
        CalcSheet copySheet = (CalcSheet) getSheet(selectedIndex);

        String s = copySheet.name;
        int num = -1;
        // A trailing " (digits)" is parsed into num. For "Data (2)", startIndex points at " (",
        // endIndex at ")", and countStr is "2".
        int startIndex = s.lastIndexOf(" (");
        if (startIndex != -1) {
            int endIndex = s.lastIndexOf(")", s.length() - 1);
            if (startIndex < endIndex) {
                String countStr = s.substring(startIndex + 2, endIndex); // " (1)" => copySheetName " (",
                // countStr 1,
                // endIndex ")"
                int chkcount = countStr.length();
                boolean blnNum = false;
                for (int i = 0; i < chkcount; i++) {
                    char ch = countStr.charAt(i);
                    if (!Character.isDigit(ch)) {
                        blnNum = false;
                        break;
                    } else {
                        blnNum = true;
                    }
                }
                // blnNum is true only when countStr is not empty and every character is a digit;
                // "()" or "(1a)" leave num at -1.
                if (blnNum) {
                    num = Integer.parseInt(countStr);
                }
            }
        }

        // With no number the copy starts at (2): "Data" tries "Data (2)". With a number the suffix
        // is removed and counting goes on: "Data (2)" tries "Data (3)".
        if (num == -1) {
            num = 2;
        } else {
            num = num + 1;
            s = s.substring(0, s.lastIndexOf(" ("));
        }

        String prefix = s;
        while (true) {
            String postfix = " (" + num + ")";
            s = prefix + postfix;

            // Names are kept to 31 characters. For a 30-character prefix with postfix " (2)", the
            // prefix is cut to 27 characters so the postfix stays whole.
            if (s.length() > 31) {
                // If the resulting name is too long, truncate the prefix
                // and then add the same postfix again.

                s = s.substring(0, 31 - postfix.length()) + postfix;
            }

            // hasSheetNamed ignores case; each clash raises num by one and builds the candidate
            // again from the untruncated prefix.
            if (!hasSheetNamed(s)) {
                break;
            }

            num = num + 1;
        }

        int type = copySheet.getSheetType();
        // Sheets of type 2 copy only the type, zoom, chart data and print settings, with no cell
        // or shape copying.
        if (type == 2) {
            insertSheet(addSheetIndex, s);
            CVSheet copy = getSheet2(addSheetIndex);
            copyBookSettings(copySheet, copy);

            ((CalcSheet) copy).setSheetType((byte) 2);
            copy.zoom = copySheet.zoom;

            // The chart data is cloned so the copy holds its own object, which is both stored on
            // the sheet and attached to it.
            CalcChartData data = (CalcChartData) copySheet.chartData.clone();
            ((CalcSheet) copy).setChartData(data);

            ((CalcSheet) copy).attachChartData(data);

            // Print settings are made by copyFor against the new sheet, so the copy does not share
            // the source's PrintInfo.
            getSheet2(addSheetIndex).sheetContext = (PrintInfo) copySheet.sheetContext.copyFor(getSheet2(addSheetIndex));


            // recalc this copied sheet
            try {
                // Dependents of the new sheet index are recalculated; a CircularRefException here
                // is dropped, and the copy is kept.
                calcEngine.recalculateDependentsOfSheet(addSheetIndex);
            } catch (CircularRefException cre) {
                // circular references are ignored here
            }
        } else {

            insertSheet(addSheetIndex, s);
            // the source sheet moves one place when the copy is inserted before it
            if(addSheetIndex <= selectedIndex) {
                selectedIndex++;
            }

            CalcSheet toSheet = (CalcSheet) getSheet(addSheetIndex);
            copyBookSettings(copySheet, toSheet);
            int firstrow = copySheet.getFirstIndex();
            int lastrow = copySheet.getLastIndex();
            // Rows from getFirstIndex to getLastIndex are cloned whole; null rows are skipped, so
            // gaps stay empty in the copy.
            for (int i = firstrow; i <= lastrow; i++) {
                SparseCellRow oldRow = (SparseCellRow) copySheet.getCell2(i);
                if (oldRow != null) {
                    SparseCellRow newRow = (SparseCellRow) oldRow.clone();
                    toSheet.putRow(i, newRow);

                    for (int j = newRow.getFirstUsed();
                         j <= newRow.getLastUsed(); j++) {

                        CellValue2 c = newRow.getCell(j);
                        // Cells for which isDate() is true are handled as FormulaCell, and each is
                        // pointed at the target sheet before its references are remapped.
                        if (c.isDate()) {
                            FormulaCell fcell = (FormulaCell) c;
                            byte[] formula = fcell.getFormulaBytes();
                            fcell.sheet = toSheet;
                            ArrayFormulaCell afcell = (ArrayFormulaCell)
                                copySheet.getArrayFormulas().
                                findAt(i, j);


                            // Cells inside an array range are found on the source's array list.
                            // Only the anchor cell, whose start row and column match (i, j),
                            // creates a new ArrayFormulaCell on the target, remaps it and
                            // recalculates it; the other cells of the range are skipped.
                            if (afcell != null) {


                                if (afcell.sheet.startRow == i &&
                                    afcell.sheet.startCol == j) {
                                    afcell = new ArrayFormulaCell(toSheet, afcell.sheet,
                                                                  afcell.tokens,
                                                                  afcell.flags);
                                    toSheet.getArrayFormulas().add(afcell);
                                    FormulaRefShifter.remapRefIndexes(this, afcell.tokens,
                                                                      selectedIndex, addSheetIndex);
                                    calcEngine.recalculateArrayFormula(afcell);
                                }
                            } else {
                                // For a plain formula the references in its byte array are
                                // remapped from the source index to addSheetIndex, and then only
                                // that cell is recalculated.
                                FormulaRefShifter.remapRefIndexes(this, formula, selectedIndex,
                                                                  addSheetIndex);


                                calcEngine.recalculateCell(fcell);
                            }
                        }
                    }
                }
            }

            // Sheet-related metadata: copy from copySheet to toSheet

            toSheet.setTransparentSelection(copySheet.isTransparentSelection());
            toSheet.setLayout(copySheet.getLayout());

            // Selection model
{
    // The selection model is duplicated and given the new sheet index, so the copy's selection
    // does not point at the source.
    Selection2 m = copySheet.getSelectionModel().duplicate();
    m.sheetIndex = addSheetIndex;
    toSheet.setSelectionModel(m);
}
            toSheet.defaultStyle = copySheet.defaultStyle;

            // copyFor binds the copied cell data model to toSheet instead of copySheet.
            toSheet.setCellDataModel(copySheet.getCellDataModel().copyFor(toSheet));

            int shapeCount = copySheet.getShapeCollection().size();

            ShapeCollection srcShapes = copySheet.getShapeCollection();
            ShapeCollection trgShapes = toSheet.getShapeCollection();
            for (int i = 0; i < shapeCount; i++) {
                IShape newShape = null;
                IShape oldShape = srcShapes.getShape(i);
                // Autoshapes that have an OWNER_OBJECT property are skipped.
                if (oldShape instanceof CVAutoShape && ((CVAutoShape) oldShape).getObjectProperty(CVAutoShape.OWNER_OBJECT) != null) {
                    continue;
                }
                if (oldShape instanceof CVHostControlShape) {

                    Copyable source = ((CVHostControlShape)
                        oldShape).getDataSource(); // pointer to data
                    if (source instanceof AutoFilterColumn) {
                        continue; // filter buttons are not copied
                    }

                    newShape = oldShape.copy();

                    // shift the chart's sheet references
                    if (source instanceof CalcChartData) {
                        CalcChartData chartData = (CalcChartData)
                            ((CVHostControlShape) newShape).getDataSource();
                        // Chart references are shifted from the source's shape index to the
                        // target's; when the old index is lower, the new one goes up by one, so
                        // indices 2 and 3 shift references from 2 to 4.
                        int oldIndex = copySheet.getShapeIndex();
                        int newIndex = toSheet.getShapeIndex();
                        if(oldIndex < newIndex){
                            newIndex ++;
                        }
                        chartData.shiftReferences(oldIndex, newIndex);
                        toSheet.setChartData(chartData);  // sheet in which data is stored
                    }

                } else {
                    newShape = oldShape.copy();
                    // A copied picture adds a reference to its entry in the picture table, but
                    // only for a positive RESOLVE_PARENT_KEY.
                    if(newShape.getBlipFormat() != null){
                        int key = newShape.getBlipFormat().getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
                        PictureTable p = pictures;
                        if(key > 0 && p instanceof PictureTable){
                            p.incrementRef(key);
                        }
                    }
                }

                // Every copied shape gets the next shape id of toSheet, is deselected and is owned
                // by toSheet before being added, so ids do not clash with those on the source.
                toSheet.nextShapeId();
                newShape.setShapeID(toSheet.currentShapeId());
                newShape.setSelected(false);
                newShape.setContainer(toSheet); // sheet to which it belongs
                trgShapes.add(newShape);

                // Assign shape ids related to the new shape.
                FormatUtil.assignShapeIds(toSheet, newShape);
            }

            // The source selection is copied again into the target model, over the duplicate set
            // above.
            copySheet.getSelectionModel().copyTo(toSheet.getSelectionModel());

            // copy the names that belong to the copied sheet
            GroupNodeList nameDataModel = (GroupNodeList) super.getDataModel();
            // size() is read on every pass, so names added by addName are visited too; they carry
            // scope addSheetIndex, which always differs from selectedIndex after the shift above,
            // so they are not copied twice.
            for (int i = 0; i < nameDataModel.size(); i++) {
                DefinedName n = nameDataModel.getDefinedName(i);
                if (n.getName().equals("_FilterDatabase")) {
                    continue;
                }

                byte[] formula = null;
                // A name is copied when it is scoped to the source sheet, or when it is built-in
                // and its expression resolves to the source sheet. _FilterDatabase is left out.
                if (n.getSheetIndex() == selectedIndex ||
                    (n.builtIn &&
                     n.toExpression() != null &&
                     n.toExpression().resolveSheetIndex(this) == selectedIndex)) {
                    if (n.getFormula() != null) {
                        // The formula bytes are copied first so normalizeRefs does not change the
                        // original name. The offset is addSheetIndex - selectedIndex; for example,
                        // a copy at 2 of a source now at 3 gives -1.
                        formula = new byte[n.getFormula().length];
                        System.arraycopy(n.getFormula(), 0, formula, 0,
                                         n.getFormula().length);
                        FormulaRefShifter.normalizeRefs(this, formula, selectedIndex,
                                                        addSheetIndex - selectedIndex);
                    }
                    // A name whose formula is null is still added, with a null formula and the new
                    // sheet's scope.
                    nameDataModel.addName(n.getName(), formula, addSheetIndex, n.options, false);
                }
            }

            MergedCells mcsrc = copySheet.mergedCells;
            int mcNum = mcsrc.count;
            // Each merged range is copied into its own CellRange, so merges on the two sheets can
            // change independently.
            for (int i = 0; i < mcNum; i++) {
                CellRange r = mcsrc.cells[i].copy();
                toSheet.mergedCells.addMerge(r);
            }

            toSheet.setLeftColumn(copySheet.getLeftColumn()); // view state
            toSheet.setRowTop(copySheet.getTopRow()); // view state

            // The copy takes the same tabId value as the source.
            toSheet.tabId = copySheet.tabId;

            // The cloned flags object is pointed back at toSheet, and the print info is rebuilt
            // for toSheet.
            toSheet.selectionModel = (DocumentFlags) copySheet.selectionModel.clone();
            toSheet.selectionModel.sheet = toSheet;
            toSheet.sheetContext = (PrintInfo) copySheet.sheetContext.copyFor(toSheet);


            // comments
{
	// Each cell comment's shape is copied with a new shape id on toSheet, and that id is turned
	// into a workbook-wide id by ImportUtils before the comment is inserted.
	CommentManager source = copySheet.getSheetView();
	CommentManager target = toSheet.getSheetView();
	Iterator it = source.commentIterator();
	while (it.hasNext()) {
		CommentInfo2 info = (CommentInfo2) it.next();
		IShape newShape=info.shape.copy();
                toSheet.nextShapeId();
                newShape.setShapeID(toSheet.currentShapeId());
		newShape.setContainer( toSheet);
		long globalShapeID = ImportUtils.toGlobalShapeId ( this, (int)newShape.getShapeID());
		CommentInfo2 ci = new CommentInfo2 ( globalShapeID, info.row, info.column, info.text, newShape);
                target.insertShape(ci, true);
	}
}

            // The comment list is copied only when the source has one; otherwise the target keeps
            // its own.
            CommentList commentList = copySheet.comments;
            if(null != commentList){
                 toSheet.comments = commentList.copy();
            }

            try {
                // Dependents are recalculated once rows, names and shapes are in place; circular
                // references are ignored, as in the other branch.
                calcEngine.recalculateDependentsOfSheet(addSheetIndex);
            } catch (CircularRefException cre) {
                // circular references are ignored here
            }

            toSheet.zoom = copySheet.zoom;

            ChartObjectList src = copySheet.chartObjects;
            // Chart object ranges and objects are copied only when the source has objects. The
            // target's range list is created on first use, and the CellRegion objects are added
            // without copying.
            if (src.size() > 0) {
                ChartObjectList trg = toSheet.chartObjects;

                for (int i = 0; i < src.rangeCount(); i++) {
                    CellRegion region = src.getRange(i);
                    if (trg.ranges == null) {
                        trg.ranges = new ArrayList();
                    }
                    trg.ranges.add(region);
                }

                for (int i = 0; i < src.size(); i++) {
                    trg.addObject(src.getObject(i), false);
                }
            }

            PivotTableList pivotTables = copySheet.pivotManager;
            // Each pivot table is copied with copyFor, which binds it to toSheet, and is added to
            // the target's own list.
            if (pivotTables.getPivotTableCount() > 0) {
                PivotTableList newMan = toSheet.pivotManager;
                for (int i = 0; i < pivotTables.getPivotTableCount(); i++) {
                    PivotTable pt = pivotTables.getPivotTable(i);

                    newMan.addPivotTable(pt.copyFor(toSheet));
                }
            }
        }
    }


    /**
     * Moves the sheet at fromSheetIdx so that it comes before the sheet now at toSheetIdx (the
     * sheet count puts it last); references to sheets by index follow their sheets, and the active
     * sheet stays the same sheet.
     *
     * @return the index the sheet has afterwards, fromSheetIdx when it did not move
     */
    public final int moveSheet(int fromSheetIdx, int toSheetIdx) throws CircularRefException {
        // toSheetIdx counts before the move. Moving 1 to 4 gives target 3, and moving 3 to 1 gives
        // target 1; a target equal to fromSheetIdx, or out of range, changes nothing.
        int target = toSheetIdx > fromSheetIdx ? toSheetIdx - 1 : toSheetIdx;
        if (target == fromSheetIdx || target < 0 || target >= getSheetCount()) {
            return fromSheetIdx;
        }
        Sheet active = getActiveSheet();
        Sheet moved = sheets[fromSheetIdx];
        if (fromSheetIdx < target) {
            // Moving right shifts the sheets between from + 1 and target one place left; moving
            // left shifts the sheets from target to from - 1 one place right. sheets[target] then
            // takes the moved sheet.
            System.arraycopy(sheets, fromSheetIdx + 1, sheets, fromSheetIdx, target - fromSheetIdx);
        } else {
            System.arraycopy(sheets, target, sheets, target + 1, fromSheetIdx - target);
        }
        sheets[target] = moved;
        // Only extern refs whose supBookIndex is the sheet table's default index are renumbered,
        // and both firstTab and lastTab go through movedTab.
        for (int i = 0; i < cellRefs.size(); i++) {
            ExternSheetRef ref = (ExternSheetRef) cellRefs.get(i);
            if (ref.supBookIndex == sheetTable.getDefaultIndex()) {
                ref.firstTab = movedTab(ref.firstTab, fromSheetIdx, target);
                ref.lastTab = movedTab(ref.lastTab, fromSheetIdx, target);
            }
        }
        // The active index is found again by identity, so the same sheet stays active whatever its
        // new place.
        for (int i = 0; i < getSheetCount(); i++) {
            if (sheets[i] == active) {
                activeSheetIndex = i;
            }
        }
        // The event carries the old index and the new target index.
        fireChangeEvent(moved, "sheetMoved", Integer.valueOf(fromSheetIdx), Integer.valueOf(target));
        return target;
    }

    /** Where a sheet index points after the sheet at from moved to to. */
    private static int movedTab(int tab, int from, int to) {
        // For a move from 1 to 3: tab 1 becomes 3, tabs 2 and 3 become 1 and 2, and tabs 0 and 4
        // stay. A move left, from 3 to 1, maps 1 and 2 to 2 and 3.
        if (tab == from) {
            return to;
        }
        if (from < to && tab > from && tab <= to) {
            return tab - 1;
        }
        if (to < from && tab >= to && tab < from) {
            return tab + 1;
        }
        return tab;
    }

    /**
     * Hides the sheet; when it was the active sheet, the next visible sheet becomes active. The
     * last visible sheet is not hidden.
     */
    public final void hideSheet(Sheet sheet) {
        // Does nothing when only one visible sheet is left or the sheet is already hidden, so at
        // least one sheet always stays visible through this method.
        if (getVisibleSheetCount() <= 1 || sheet.isSheetHidden()) {
            return;
        }
        // 0x20 is the visibility value this class sets to hide a sheet; unhideSheet sets 0.
        sheet.setVisibility((byte) 0x20);
        if (sheet == getActiveSheet()) {
            // The active index moves to the sheet that findNextVisibleSheet(false) returns.
            int next = findNextVisibleSheet(false);
            setActiveSheet(next);
        }
        fireChangeEvent(sheet, "sheetVisibility", Boolean.TRUE, Boolean.FALSE);
    }

    public final void unhideSheet(int sheetIndex) {
        Sheet sheet = getSheet(sheetIndex);
        // There is no guard here, so the event fires even when the sheet was already visible.
        sheet.setVisibility((byte) 0);
        fireChangeEvent(sheet, "sheetVisibility", Boolean.FALSE, Boolean.TRUE);
    }

    public final int getVisibleSheetCount() {
        // Calls isSheetHidden once for each sheet; hideSheet uses the result to keep one sheet
        // visible.
        int count = 0;
        for (int i = 0; i < getSheetCount(); i++) {
            if (!getSheet(i).isSheetHidden()) {
                count++;
            }
        }
        return count;
    }

    /** Inserts a copy of the sheet at sheetIdx before it. */
    public final void copySheet(int sheetIdx) {
        // The copy is inserted at sheetIdx, so the sheet that was there moves to sheetIdx + 1,
        // which is the index made active afterwards.
        setActiveSheetIndex(sheetIdx);
        isHiddenSheet(sheetIdx);
        setActiveSheetIndex(sheetIdx + 1);
    }

    /** Deletes the sheet; the sheet that was active stays active, or the one now at its place. */
    public final void deleteSheet(int sheetIdx) {
        // The active sheet is found again by identity after removal. If the deleted sheet was
        // active, the index is min(sheetIdx, count - 1); for example, deleting the last of four
        // sheets gives 2. A hidden choice is replaced by the next visible sheet.
        Sheet active = getActiveSheet();
        removeSheet(sheetIdx);
        int index = -1;
        for (int i = 0; i < getSheetCount(); i++) {
            if (sheets[i] == active) {
                index = i;
            }
        }
        activeSheetIndex = index != -1 ? index : Math.min(sheetIdx, getSheetCount() - 1);
        if (getSheet(activeSheetIndex).isSheetHidden()) {
            activeSheetIndex = findNextVisibleSheet(false);
        }
    }

    /** Inserts a new sheet at the index, hidden unless isVisible is set. */
    public final void insertSheet(int index, boolean isVisible) {
        insertSheet(index);
        if (!isVisible) {
            // The new sheet is hidden with the same 0x20 value that hideSheet uses.
            getSheet(index).setVisibility((byte) 0x20);
        }
    }

    public final void insertSheetAt(int index) {
        insertSheet(index);
    }

    /** Adds a new sheet after the last one. */
    public final void insertSheet() {
        // Index getSheetCount() appends the sheet after the last one, through insertSheet(int).
        insertSheet(getSheetCount());
    }

    public final boolean existsSheetName(String sheetName) {
        // Sheet names are matched without regard to case.
        return hasSheetNamed(sheetName);
    }

    public final void removeSheet(int removeIdx) {
        // With undoFlag false the next visible sheet is searched as in the other callers.
        removeSheet(removeIdx, false);
    }

    public final void removeSheet(int removeIdx, boolean undoFlag) {

        CalcSheet sheet = (CalcSheet) getSheet(removeIdx);

        // The sheet's ids are dropped from idMap before anything else is torn down.
        idMap.removeContainer(sheet);

        // pivot caches
        PivotTableList pivots = sheet.pivotManager;
        // Each pivot table on the sheet lowers its cache's usage count by one; a cache whose count
        // reaches zero is removed from both fields and counts.
        for (int i = 0; i < pivots.getPivotTableCount(); i++) {
            PivotTable pt = pivots.getPivotTable(i);

            PivotFieldCounter counter = pivotCaches;
                int index = counter.fields.indexOf(pt.source);

                int count = ((Integer) counter.counts.get(index)).intValue();

                count--;
                counter.counts.set(index, count);

                if (count == 0) {
                        counter = pivotCaches;
                        index = counter.fields.indexOf(pt.source);
                        counter.fields.remove(pt.source);
                        counter.counts.remove(index);
                }
        }

        // mark the pivot caches whose source is the removed sheet
        PivotFieldCounter counter = pivotCaches;
        // Caches whose SheetPivotSource reports this sheet through getWorkbook are marked with
        // setAscending(true). Exceptions from that check are swallowed, so one bad source does not
        // stop the loop.
        for(int i = 0; i < counter.fields.size(); i++){
            PivotField f = (PivotField) counter.fields.get(i);
            PivotField4 source = f.source;
            if(source instanceof SheetPivotSource){
                SheetPivotSource sPSource = (SheetPivotSource)source;
                try {
                    if(sPSource.getWorkbook() == sheet){
                        ((PivotField) counter.fields.get(i)).setAscending(true);
                    }
                }
                catch (Exception e) {
                    // the PivotCacheException that PivotCacheLink throws undeclared
                }
            }
        }

        // The engine is told about the removal by index while the sheets array still holds the
        // sheet.
        calcEngine.removeSheet(removeIdx);

        sheet.setDeleted(true);

        int length =   (getSheetCount() - 1);
        // The entries before and after removeIdx are copied into an array one shorter; this new
        // array replaces sheets.
        CalcSheet[] trg = new CalcSheet[length];
        System.arraycopy(sheets, 0, trg, 0, removeIdx);
        System.arraycopy(sheets, removeIdx + 1, trg, removeIdx, getSheetCount()
                                  - (removeIdx + 1));
        sheets = trg;

        // correct session state data
        copyBookSettings(sheet, getSheet2(findNextVisibleSheet(undoFlag)));
        // The sheet now active is flagged as not deleted.
        if (getActiveSheet() != null) {
            ((CalcSheet) getActiveSheet()).setDeleted(false);
        }

        try {
            // The engine is told a second time, now by object, after the array change: the cells
            // that read the removed sheet are recalculated. Circular references found here are
            // logged, not thrown.
            calcEngine.recalculateSheet(sheet);
        } catch (CircularRefException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }

        // A miscModified event reports the removed sheet object.
        fireChangeEvent(sheet, "miscModified", null, null );
    }

    public final void isAllSheetsSelected() {
        // insertSheet(int) already dispatches a BookNewSheet event, so this path dispatches two.
        insertSheet(getSelectedIndex());
        dispatchEvent(new CVEvent(this, "BookNewSheet", null, null));
    }

    public final void insertSheet(int addSheetIndex) {
        // The sheet gets the next default name; then its dependents are recalculated, circular
        // references being ignored.
        insertSheet(addSheetIndex, nextSheetName());
        // recalc this copied sheet
        try {
            calcEngine.recalculateDependentsOfSheet(addSheetIndex);
        } catch (CircularRefException cre) {
            // circular references are ignored here
        }
        // The selection is given the new index so it points at the inserted sheet.
        Selection2 s = getSheet(addSheetIndex).getSelection();
        s.sheetIndex = addSheetIndex;
        dispatchEvent(new CVEvent(this, "BookNewSheet", null, null));
    }

    @Override
    public final void insertSheet(int index, String name) {
        // The extern references are grown at the index before the sheets array is rebuilt.
        cellRefs.grow(index);

        int length =   (getSheetCount() + 1);
        CalcSheet[] s = new CalcSheet[length];
        System.arraycopy(sheets, 0, s, 0, index);
        System.arraycopy(sheets, index, s, index + 1, getSheetCount() - index);
        sheets = s;
        CalcSheet sheet = new CalcSheet(this, index, name);
        // sheetIdCounter is increased before use, so each sheet made here gets an id one above the
        // last.
        sheet.sheetId = ++sheetIdCounter;
        sheets[index] = sheet;
        // The paperChanged event reports the new sheet.
        fireChangeEvent(sheet, "paperChanged", null, null );
    }

    protected final String nextSheetName() {
        // nextSheetIndex goes up on every attempt, even a failed one: with a value of 3 and a
        // sheet already named prefix + 3, the name becomes prefix + 4 and the value 5.
        String name = CalcSheet.DEFAULT_SHEET_PREFIX + nextSheetIndex++;
        while (hasSheetNamed(name)) {
            name = CalcSheet.DEFAULT_SHEET_PREFIX + nextSheetIndex++;
        }

        return name;
    }

    private boolean hasSheetNamed(String name) {

        boolean alreadyExists = false;

        for (int i = 0; i < getSheetCount(); i++) {
            // equalsIgnoreCase makes a name that differs only in letter case count as taken.
            if (getSheet(i).name.equalsIgnoreCase(name)) {
                alreadyExists = true;
                break;
            }
        }

        return alreadyExists;
    }

    public final void setCellFormat(int sheetIdx, int row, int col,
    short nameIdx) {

        // A new CellFormat keeps the cell's font, borders, fill and protection but uses nameIdx as
        // the format and keeps only the flag bits picked by the masks.
        CellFormat nf, cf = ((CalcSheet) this.getSheet(sheetIdx))
                            .getCellFormat(row, col);
        // (short)(byte) keeps only the low byte of the rotation, with its sign: 200 becomes -56.
        nf = new CellFormat(
            cf.fontIndex,
            nameIdx,
            cf.flags & 0x3f800000,
            cf.flags & 0x780000,
            cf.isWrapText(),
            cf.getHorizontalAlignment(),
            (short) (byte) cf.getRotation(),
            cf.isShrinkToFit(),
            cf.isJustified(),
            cf.leftBorder,
            cf.leftBorderColor,
            cf.rightBorder,
            cf.rightBorderColor,
            cf.topBorder,
            cf.topBorderColor,
            cf.bottomBorder,
            cf.bottomBorderColor,
            cf.diagonalBorder,
            cf.diagonalBorderColor,
            cf.fillPattern,
            cf.fillRed,
            cf.fillGreen,
            cf.fillBlue,
            cf.isLocked(),
            cf.isHidden(),
            cf.isQuotePrefix(),
            0x80020000 & cf.flags
            );
        // addStyle returns the style table index, which is cast to short and set on the cell.
        int idx = styleTable.addStyle(nf);
        getSheet(sheetIdx).setCellStyle(row, col, (short)idx);
    }

    public final CalcSheet getCalcSheet(int index) {
        return (CalcSheet) getSheet(index);
    }

    public final boolean isNew() {
        // A workbook counts as new until loaded is set.
        return !loaded;
    }

    /**
     * Resolve style for newly assigned or existing format.
     */
    final short resolveStyleIndex(int sheetIndex, int row, int column, short nameIndex) {
        CVSheet sheet = getSheet2(sheetIndex);

        // The cell's format is read first so that the branch below can test its formatIndex.
        CellFormat nf, cf = sheet.getCellFormat(row, column);

        short styleIndex;
        // A new style is derived only when a name is given and the cell has no number format yet.
        // Otherwise the existing style index is kept unchanged.
        if (nameIndex != 0 && cf.formatIndex == 0) {
            // change the style index for existing format
            nf = (CellFormat) cf.clone();
            // The clone is changed, not cf, so other cells that share the old style keep it.
            nf.formatIndex = nameIndex;

            // The chosen format is marked as used before the new style is added.
            formatSet.markUsed(formatSet.getFormat(nameIndex));
            styleIndex = (short) styleTable.addStyle(nf);
        } else {
            // With no new format, the cell's current style index is returned as it is.
            styleIndex = sheet.getStyleIndex(row, column);
        }

        return styleIndex;
    }

    public final GroupNodeList getGroupNodes()
    	    { return (GroupNodeList) super.getDataModel(); }

    /**
     * Check if worksheet exist
     */
    boolean hasSheet(String sheetName) {
    	boolean isExist = false;
        int sheetSize = getSheetCount();
        for (int i = 0; i < sheetSize; i++) {
            CalcSheet sheet = (CalcSheet) getSheet(i);
            // A null sheetName matches a sheet whose customName is null; otherwise names match
            // without regard to case.
            if (null == sheetName ? null == sheet.customName : sheetName.equalsIgnoreCase(sheet.customName)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Gets the symbolic name for this workbook, "ThisWorkbook" if none is set.
     */
    public final String getDisplayName() {
        return customName != null ? customName : "ThisWorkbook";
    }

    /**
     * Workbook structure lock
     */
    public int structureLocked = 0;

    /**
     * Returns true if the workbook structure is locked.
     */
    public final boolean isStructureLocked() {
        // Any value other than 0 counts as locked.
        return structureLocked != 0;
    }

    /** Calculation engine */
    public CalcEngine calcEngine ;
    /**
     * Marked transient, so default Java serialization skips it.
     */
    public transient boolean dirty2;



    /**
     * Read by getDisplayName; when null, that method returns "ThisWorkbook".
     */
    public String customName ;


    /**
     * Created with the workbook, so it is never null at construction.
     */
    public DisplayOptions externalLinks = new DisplayOptions();

    /** The properties the editor stamps when the book is saved; made on first use. */
    private com.tf.spreadsheet.doc.CalcDocumentProperties documentProperties;

    public final com.tf.spreadsheet.doc.CalcDocumentProperties getDocumentProperties() {
        // Created on the first call and reused after that, so callers always get the same object.
        if (documentProperties == null) {
            documentProperties = new com.tf.spreadsheet.doc.CalcDocumentProperties();
        }
        return documentProperties;
    }

    /**
     * Marked transient, so default Java serialization skips it; it starts as an empty CellRange.
     */
    private transient CellRange viewState = new CellRange();

    /** Pivot caches and their usage counts */
    public PivotFieldCounter pivotCaches = new PivotFieldCounter();


    /**
     * Package-private value that starts at 1.
     */
    int startIndex = 1;


}
