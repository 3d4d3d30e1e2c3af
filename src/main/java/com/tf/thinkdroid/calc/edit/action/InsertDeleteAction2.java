/*
 * Shared flow for inserting cells, rows or columns on one sheet, plus modes used when undoing
 * deletions, with subclasses supplying the per-mode steps through abstract hooks. A caller sets
 * the sheet with setWorkbook and the mode with setMode, then calls confirmAndInsert, which warns
 * about an autofilter and merged cells before calling insert. insert widens the selection to whole
 * rows or columns when the mode needs it and stops if a range entry would only partly move.
 * Otherwise it records an InsDelUndoEdits, applies insertCell to each range in sorted order and
 * refreshes the editor. createUndoEdit and shiftRuleBounds are subclass helpers: the first clones
 * the cells the calc engine reports as affected, and the second moves conditional-format rule
 * bounds and formulas while keeping the old bounds on the undo edit.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.Log;

import com.tf.calc.doc.CalcCell;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.RowArray;
import com.tf.calc.doc.formula.calculation.CalcEngine;
import com.tf.calc.doc.util.CalcResourceUtil;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.ChartObjectList;
import com.tf.cvcalc.doc.ConditionalFormatRule;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.RangeUtils;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellArea;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.ExternSheetRefTable;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.formula.FormulaRefShifter;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.IndexedRuleSet;
import com.tf.thinkdroid.calc.edit.undo.InsDelUndoEdit;
import com.tf.thinkdroid.calc.edit.undo.InsDelUndoEdits;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class InsertDeleteAction2 extends EditorControlPanel {
   
   /** Insert/delete modes. */
   static final byte ROWS           = 0;
   static final byte COLS           = 1;
   static final byte L_SHIFT        = 2;
   static final byte D_SHIFT        = 3;
   /**
    * The four DELETE_UNDO_ modes are grouped with ROWS, COLS, L_SHIFT and D_SHIFT respectively in
    * expandSelection, findMergedCells and shiftRuleBounds. createUndoEdit groups them differently,
    * pairing DELETE_UNDO_L with DELETE_UNDO_R and DELETE_UNDO_D with DELETE_UNDO_C.
    */
   static final byte DELETE_UNDO_R  = 4;
   static final byte DELETE_UNDO_C  = 5;
   static final byte DELETE_UNDO_L  = 6;
   static final byte DELETE_UNDO_D  = 7;

   /**
    * Returns true for the modes that shift cells along rows.
    */
   protected static boolean isForwardMode(byte mode) {
      // shiftRuleBounds uses this to decide which offsetBy argument carries the offset. COLS,
      // D_SHIFT, DELETE_UNDO_C and DELETE_UNDO_D return false.
      switch(mode) {
         case ROWS:
         case L_SHIFT:
         case DELETE_UNDO_R:
         case DELETE_UNDO_L:
            return true;
         default:
            return false;
      }
   }
   
	/**
	 * The mode to perform
	 */
	protected byte mode;
	
	/**
	 * The description for undo
	 */
	protected InsDelUndoEdits undoEdits;
   
	/**
	 * The sheet to perform insert
	 */
	protected CalcSheet workbook;
	
	/**
	 * The book that owns workbook. setWorkbook keeps the two in step, and shiftRuleBounds reads
	 * its reference table and passes it to formula shifting, so setWorkbook must run before any
	 * insert.
	 */
	protected CalcWorkbook calcDoc;
	
   public InsertDeleteAction2(TFActivity editor, int descResId) {
      super(editor, descResId);
   }

	/**
	 * Confirms and proceeds to inserting from the mode.
	 */
   protected final void confirmAndInsert() {
      // May already be split into visible pieces when an enabled autofilter covers the selection.
      Selection2 selection = getSelection();
      // The autofilter is read as a RowArray. When one is present, the user gets a message that
      // the operation cannot be performed for a filter, and the filter button is refreshed.
      RowArray ra = (RowArray) workbook.autoFilter;
      if(ra != null) {
         CalcEditorActivity editor = getEditor();
         Resources resources = editor.getResources();
         String msg = resources.getString(R.string.calc_dlg_cannot_be_performed_for_filter);
         editor.getPresenter().showMessage(2131493620, msg);
         
         //refresh status and selection view
         editor.updateFilterButton();
         
         CellRange range = ra.getRange();
         for (int i = 0; i < selection.getRangeCount(); i++) {
            CellRange sub = selection.getRange(i);
            isCellInRange(ra, range, sub);
         }
      }
   
      // Merged cells are looked up on the widened selection, so whole-row or whole-column inserts
      // also catch merges outside the selected columns or rows.
      CellRange[] removedMerges = findMergedCells(expandSelection(selection));
      // The dialog is skipped when the subclass has already confirmed merges or the lookup
      // returned null. On the other path insert is not called here; the dialog's answer decides.
      if(hasMergeConfirmation() || removedMerges == null) {
         insert();
      } else {
         AlertDialog.Builder builder = new AlertDialog.Builder(getEditor());
         builder.setTitle(R.string.calc_editor_menu_insert);
         builder.setMessage(
               CalcResourceUtil.getResourceString("ID_MSG_SOME_MERGED_CELLS_WOULD_BE_UNMERGED"));
         
         // Both buttons share a ConfirmClickListener bound to this action.
         builder.setPositiveButton(2131165391, new ConfirmClickListener(this));
         builder.setNeutralButton(2131165392, new ConfirmClickListener(this));
         builder.create();
         builder.show();
      }
   }

   /**
    * Get the selection for insert. If Autofiltered exists, multiple selected ranges can be returned
    * rather than a selection range.
    * 
    * @return the selection
    */
   private Selection2 getSelection() {
      CalcSheet sheet = workbook;
      Selection2 curSel = sheet.getSelection();
      AutoFilter filter = sheet.autoFilter;
      // The selection is split only when the filter is enabled and the selection meets its range
      // in both rows and columns. For example, with a filter on A1:D20, a selection of F5:F8
      // shares rows but no columns and is returned whole.
      if (filter != null && filter.isEnabled()) {
         CellRange filterRange = filter.getRange();
         if (curSel.intersectsColumns(filterRange.startCol, filterRange.endCol)
               && curSel.intersectsRows(filterRange.startRow, filterRange.endRow)) {
            curSel = RangeUtils.splitVisibleRanges(sheet, curSel);
         }
      }
      return curSel;
   }
   
   /**
    * Expand the selected range by col inserting or row inserting
    *
    * @param selection
    * @return the expanded selection
    */
   private Selection2 expandSelection(Selection2 selection) {
      final byte mode = this.mode;
      final Sheet sheet = workbook;
      final Selection2 original = selection;
      // Works on duplicates, so the selection passed in, which may be the sheet's own, is never
      // widened.
      Selection2 result = original.duplicate();
      final int lastRow = sheet.getLimits().getMaxRow();
      final short lastCol = sheet.getLimits().getMaxColumn();
      for (int i = 0; i < original.getRangeCount(); i++) {
         CellRange range = result.getRange(i);
         switch (mode) {
            case ROWS:
            case DELETE_UNDO_R:
               // In row modes a range such as C5:E7 becomes columns 0 through lastCol while
               // keeping rows 5 to 7. A range that already spans every column is left as it is.
               if (!(range.startCol == 0 && range.endCol == lastCol)) {
                  // The copy is taken from the current result, so widening done to earlier ranges
                  // is kept.
                  result = result.duplicate();
                  range = result.getRange(i);
                  range.setColumns(0, lastCol);
               }
               break;
            case COLS:
            case DELETE_UNDO_C:
               if (!(range.startRow == 0 && range.endRow == lastRow)) {
                  result = result.duplicate();
                  range = result.getRange(i);
                  range.setRows(0, lastRow);
               }
               break;
            default:
               break;
         }
      }
      return result;
   }

   /**
    * Finds the merged cells that the mode would affect.
    */
   private CellRange[] findMergedCells(Selection2 exSel) {
      final byte mode = this.mode;
      final Sheet sheet = workbook;
      // Duplicated so the caller's selection keeps its bounds. exSel1 is the same object as
      // exSel0.
      final Selection2 exSel0 = exSel.duplicate();
      Selection2 exSel1 = exSel0;
      switch (mode) {
         case L_SHIFT:
         case DELETE_UNDO_L:
            for (int i = 0; i < exSel0.getRangeCount(); i++) {
               CellRange range = exSel1.getRange(i);
               // For example, B3:C4 becomes B3 down to the sheet's last row in columns B to C.
               // D_SHIFT extends the end column to the last column in the same way, and other
               // modes search the selection unchanged.
               range.setEndRow(sheet.getLimits().getMaxRow());
            }
            break;
         case D_SHIFT:
         case DELETE_UNDO_D:
            for (int i = 0; i < exSel.getRangeCount(); i++) {
               CellRange range = exSel1.getRange(i);
               range.setEndCol(sheet.getLimits().getMaxColumn());
            }
            break;
      }
      // The merged ranges found are returned as copies made by RangeUtil.copyAll.
      return RangeUtil.copyAll(sheet.mergedCells.findIntersecting(exSel1));
   }

   /**
    * Inserts cells according to the mode.
    */
   final void insert() {
      // Rebuilt from the sheet's current selection, so a selection widened during confirmation is
      // not reused.
      Selection2 exSel = expandSelection(getSelection());
      
      // a rule range that would only partly move blocks the insert
      RangeEntryList ruleList = workbook.getRangeEntryList();
      boolean isCheckingMerges = isCheckingMerges();
      for (int i = 0; i < exSel.getRangeCount(); i++) {
         if(isCheckingMerges)
         {
            // When isCheckingMerges is true, the expanded range is tested first. If fewer entries
            // lie wholly within it than overlap it, one crosses its edge; for example, 2
            // overlapping and 1 within shows a toast and returns before anything is changed.
            RangeEntryList overlappingRuleList = ruleList.filterOverlapping(exSel.getRange(i));
            
            if(overlappingRuleList.items.size() > 0)
            {
               int preCount = overlappingRuleList.items.size();
               RangeEntryList withinRuleList = ruleList.filterWithin(exSel.getRange(i));
            
               int postCount = withinRuleList.items.size();
               if(preCount != postCount)
               {
                  CalcEditorActivity editor = getEditor();
                  editor.showToast(editor.getString(R.string.calc_dlg_delete_cell_as_preserve_range), false);
                  return;
               }
            }
         }
         
         // The subclass's adjusted range is always tested the same way, whatever isCheckingMerges
         // returns.
         CellRange target = adjustCell(exSel.getRange(i));
         RangeEntryList overlappingRuleList = ruleList.filterOverlapping(target);
         
         if(overlappingRuleList.items.size() > 0)
         {
            int preCount = overlappingRuleList.items.size();
            RangeEntryList withinRuleList = ruleList.filterWithin(target);
         
            int postCount = withinRuleList.items.size();
            if(preCount != postCount)
            {
               CalcEditorActivity editor = getEditor();
               editor.showToast(editor.getString(R.string.calc_dlg_delete_cell_as_preserve_range), false);
               return;
            }
         }
      }
      
      // Nothing is done for an empty selection, or when the subclass both requires unmerge
      // confirmation and reports a full selection.
      if(exSel.isEmpty() == true || (needsUnmergeConfirm() && isFullSelection(exSel)))
         return;

      try {
         CalcEditorActivity editor = getEditor();
         EditorBookView view = editor.getEditorBookView();
         Selection2 userSelection = getSelection();
         // Undo history is cleared before the new edit is built.
         view.clearUndoHistory();
               
         // Records the user's selection, the expanded selection and the merged cells found on the
         // expanded selection.
         undoEdits = new InsDelUndoEdits(editor, workbook, mode, 
            userSelection, exSel, findMergedCells(exSel), false);
         
         if(exSel.getRangeCount() > 1)
         {
            CellRange[] cellRangeList = exSel.getRanges();
            ArrayList<CellRange> list = new ArrayList<CellRange>();
            for(int i = 0; i < cellRangeList.length; i++)
            {
                list.add(cellRangeList[i]);
            }
            
            byte m = this.mode;
            boolean byColumn = true;
            // byColumn stays true only for ROWS and DELETE_UNDO_R, so those modes sort by end row
            // and every other mode sorts by end column.
            if(m == InsertDeleteAction2.COLS || m == InsertDeleteAction2.L_SHIFT ||
               m == InsertDeleteAction2.D_SHIFT || m == InsertDeleteAction2.DELETE_UNDO_C ||
               m == InsertDeleteAction2.DELETE_UNDO_L || m == InsertDeleteAction2.DELETE_UNDO_D)
            {
                  byColumn = false;
            }
                  
            // Ranges that end farther out are processed first. For example, in ROWS mode, ranges
            // ending at rows 3 and 9 are inserted in the order 9, then 3.
            Collections.sort(list, new CellComparator(byColumn));
            
            // The sorted list is copied back into an array of the same length.
            cellRangeList = new CellRange[cellRangeList.length];
            for(int i = 0; i < cellRangeList.length; i++)
            {
                cellRangeList[i] = (CellRange)list.get(i);
            }
            
            for(int i = 0; i < cellRangeList.length; i++)
            {
               insertCell(cellRangeList[i]);
            }
         }
         else
            insertCell(exSel.getFirstRange());
         
         // afterInsert is called only when the sheet is filtered.
         if(workbook.isFiltered()) {
            afterInsert(exSel);
         }
         
         // The compound edit is ended before it goes into the view's undo history.
         undoEdits.end();
         view.addUndoEdit(undoEdits);
         view.undo();
         
         refreshEditor();
      }
      catch (CircularRefException ex) {
         // On a circular reference the failure is only logged, and the editor is not refreshed.
         Log.w("Calcdroid", "insert exception");
      }
   }   
   
   /**
    * Returns the range that insert checks against the sheet's range entries for each expanded
    * range.
    */
   protected abstract CellRange adjustCell(CellRange cell);
   
	/**
	 * @param range : The range to insert cells
	 */
	protected abstract void insertCell(CellRange range);
	
	/**
	 * Called after insert when the sheet is filtered.
	 */
   protected abstract void afterInsert(Selection2 exSel);
	
	/**
	 * Together with isFullSelection, lets a subclass stop insert before any undo state is created.
	 */
	protected abstract boolean needsUnmergeConfirm();

	protected abstract boolean isFullSelection(Selection2 selection);

	protected abstract boolean isCellInRange(RowArray ra, CellRange range, CellRange cell);

	/**
	 * Turns on the extra range-entry check against the expanded range in insert.
	 */
	protected abstract boolean isCheckingMerges();

   /**
    * When true, confirmAndInsert inserts without asking about merged cells.
    */
   protected abstract boolean hasMergeConfirmation();

   protected final void setMode(byte mode) {
      this.mode = mode;
   }

   protected final void setWorkbook(CalcSheet sheet) {
      this.workbook = sheet;
      calcDoc = (CalcWorkbook) sheet.getBook();
   }

   /**
    * Creates a new UndoEdit for shifting cells.
    * @param range
    * @return the undo edit
    */
   protected final InsDelUndoEdit createUndoEdit(CellRange range) {
      InsDelUndoEdit undoEdit;
      CalcWorkbook book = (CalcWorkbook) workbook.getBook();
      CalcEngine engine = book.calcEngine;
      CellArea area = range.toReference(book);
      int type;
      // The mode picks the type code passed to findAffected. ROWS and L_SHIFT share one code and
      // COLS and D_SHIFT another, and any other value falls back to the ROWS code.
      switch (mode) {
         case ROWS:
         case L_SHIFT:
            type = 5;
         break;
         case COLS:
         case D_SHIFT:
            type = 7;
         break;
         case DELETE_UNDO_L:
         case DELETE_UNDO_R:
            type = 4;
            break;
         case DELETE_UNDO_D:
         case DELETE_UNDO_C:
            type = 6;
            break;
         default:
            type = 5;
            break;
      }
      
      List cells = engine.findAffected(area, workbook, type);
      
      // Each affected cell is replaced in the list by its clone, so the undo edit holds clones
      // made before the shift rather than the entries the engine returned.
      for(int i = 0; i < cells.size(); i++) {
         CalcCell cell = (CalcCell) cells.get(i);
         cells.set(i, (CalcCell) cell.clone());
      }
      
      undoEdit = new InsDelUndoEdit(getEditor(), workbook, mode, range.copy(), false, cells);
      return undoEdit;
   }
   
   /**
    * Shift rule bounds and formulas whose are used by the rules bounds according to the modified region.
    * Update before modify infos in undoEdit for the dirty undo editing.
    * 
    * @param type
    *       insert/delete mode
    * @param offset
    *       number of shifted cells.  It is - offset which means the number of shifted cells is deleted.
    * @param modifiedRegion
    *       dirty undo editing area
    * @param ruleList
    *       rule list
    * @param undoEdit
    *       dirty undo editing
    */
   protected final void shiftRuleBounds(
      byte type,
      int offset,
      CellRange modifiedRegion,
      ChartObjectList ruleList,
      InsDelUndoEdit undoEdit) {
      
      ExternSheetRefTable refTable = calcDoc.cellRefs;
      int sheetIndex = workbook.getSheetIndex();
      // Registers a reference from this sheet to itself. The returned id is used for every region
      // built below.
      int externSheetRefID = refTable.addSheetRef(sheetIndex, sheetIndex);
      // Scratch region that holds at most one overlapped range at a time; removeRange(0) empties
      // it after each split.
      CellRegion workRegion = new CellRegion(externSheetRefID);
      ArrayList<IndexedRuleSet> indexedRuleSets = new ArrayList<IndexedRuleSet>();
      
      for (int i = 0; i < ruleList.rangeCount(); i++) {
         CellRegion original = ruleList.getRange(i);
         // Rules whose region does not touch modifiedRegion are left unchanged and are not
         // recorded.
         if(original.intersects(modifiedRegion)) {
            // modify a rule bounds
            CellRegion region = new CellRegion(externSheetRefID);
            for (int j = 0; j < original.getRangeCount(); j++) {
               CellRange bound = original.getRange(j);
               // A bound lying fully inside is moved whole. For example, in a forward mode with
               // offset 2 the bound gets offsetBy(2, 0).
               if (modifiedRegion.containsRange(bound)) { // if current cell is entirely within this rows.
                  CellRange newBound = bound.copy();
                  if (isForwardMode(type))
                     newBound.offsetBy(offset, 0);
                  else
                     newBound.offsetBy(0, offset);
                  region.addRange(newBound);
               }
               else if (modifiedRegion.overlaps(bound)) {
                  // expand
                  CellRange newBound = bound.copy();
                  // A bound that only partly overlaps is stretched or split depending on the mode.
                  switch (type) {
                     case ROWS:
                     case DELETE_UNDO_R:
                        // For example, inserting 3 rows stretches a bound ending at row 10 to end
                        // at row 13. A negative offset shrinks the bound instead.
                        newBound.setEndRow(newBound.endRow + offset);
                        break;
                     case COLS:
                     case DELETE_UNDO_C:
                        newBound.setEndCol(newBound.endCol + offset);
                        break;
                     case DELETE_UNDO_L:
                     case L_SHIFT: {
                        // When the modified region covers all of the bound's rows, the bound is
                        // just stretched. Otherwise the overlapping part is placed in workRegion
                        // and handed with the full bound and the new region to resolveOverlaps,
                        // and only that overlap is offset and added.
                        if (modifiedRegion.containsRowsOf(newBound)) {
                           newBound.setEndRow(newBound.endRow + offset);
                        }
                        else {
                           CellRange overlappedRange = new CellRange();
                           overlappedRange.intersectWith(modifiedRegion, newBound);
                           workRegion.addRange(overlappedRange);
                           RangeUtil.resolveOverlaps(newBound, workRegion, region);
                           newBound = overlappedRange;
                           newBound.offsetBy(offset, 0);
                           workRegion.removeRange(0);
                        }
                     } break;
                     case DELETE_UNDO_D:
                     case D_SHIFT:
                     // Any mode not named above takes the D_SHIFT handling.
                     default: {
                        if (modifiedRegion.containsColumnsOf(newBound)) {
                           newBound.setEndCol(newBound.endCol + offset);
                        }
                        else {
                           CellRange overlappedRange = new CellRange();
                           overlappedRange.intersectWith(modifiedRegion, newBound);
                           workRegion.addRange(overlappedRange);
                           RangeUtil.resolveOverlaps(newBound, workRegion, region);
                           newBound = overlappedRange;
                           newBound.offsetBy(0, offset);
                           workRegion.removeRange(0);
                        }
                     } break;
                  }
                  region.addRange(newBound);
               }
               else {
                  // Bounds that do not touch the modified region keep their existing range
                  // objects.
                  region.addRange(bound);
               }
            }
            // store the rule's original bounds
            IndexedRuleSet iRuleSet = new IndexedRuleSet(i, original);
            indexedRuleSets.add(iRuleSet);
   
            // set the modified bounds
            ruleList.setRange(i, region);
   
            // modify the rule's formula
            List<ConditionalFormatRule> formatList = ruleList.getSeriesObjects(i);
            // All three formulas of each rule are shifted. Null formulas are skipped in
            // shiftFormula.
            for (ConditionalFormatRule rule : formatList) {
               boolean isForward = isForwardMode(type);
               shiftFormula(rule.getFormula1(), modifiedRegion, offset, isForward);
               shiftFormula(rule.getFormula2(), modifiedRegion, offset, isForward);
               shiftFormula(rule.getFormula3(), modifiedRegion, offset, isForward);
            }
         }
      }
      if (indexedRuleSets.size() > 0) {
         indexedRuleSets.trimToSize();
      }
      else {
         // Null rather than an empty list when no rule changed.
         indexedRuleSets = null;
      }
      undoEdit.beforeRuleBoundsModifyInfos = indexedRuleSets;
   }
   
   private void shiftFormula(byte[] ptgs, CellRange modifiedRegion, int offset, boolean isForward) {
      // The same sheet index is passed as both source and target sheet.
      if (ptgs != null) {
         FormulaRefShifter.moveFormulaRange(
            calcDoc, 
            ptgs, 
            workbook.getSheetIndex(), 
            workbook.getSheetIndex(),
            modifiedRegion, 
            offset, 
            isForward);
      }
   }   
}
