/*
 * Records a paste of source ranges onto a target selection and replays it for undo and redo. The
 * constructor keeps one CellRange per source range and, through applyPaste, snapshots each target
 * range as a RangeContext when the edit is built. Undo either restores column widths (paste
 * special with start 8) or pastes each target snapshot back through pasteRange, then runs
 * cfClearUndoEdit.undo() when set, removes addedRules from the chart objects and refreshes through
 * onPasted. Redo clears the first target range, fires a copy event for the source and repeats the
 * paste with pasteRanges. Both paths refresh the rows of the source and target unions and restore
 * the saved view.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.RangeFormatter;
import com.tf.calc.doc.edit.RangeContext;
import com.tf.calc.doc.edit.RangeView;
import com.tf.calc.doc.edit.RangeViewGroup;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.ChartObjectList;
import com.tf.cvcalc.doc.CommentList;
import com.tf.cvcalc.doc.ConditionalFormatRule;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.cvcalc.doc.edit.EditRangeChecker;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.RangeUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcPasteTask;
import com.tf.thinkdroid.calc.edit.copypaste.ArithmeticOperator;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.CommandParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SelectionPasteUndoEdit extends PasteUndoEdit implements SheetScopedEdit {
  /* source info */
  protected int method;
  /**
   * Compared by identity with the target sheet in intersectRange: source cells are kept during
   * clearing only when both sheets are the same object.
   */
  protected CVSheet srcSheet;
  /**
   * Only the first entry is used to protect cells during clearing; the union of all entries
   * decides which source rows are refreshed.
   */
  protected CellRange[] srcRanges;
  protected int srcActiveRow, srcActiveCol;

  /* target info */
  protected RangeView[] clonedTargetRanges;

  public final CellRange[] getSrcRanges() {
    return srcRanges;
  }

  /**
   * When true, pasteRange leaves merged-range formatting alone and passes mergePaste to the task,
   * and redo skips clearing the target.
   */
  public boolean isMergePaste;
  public CellRange[] corssIntersectedMergedRanges;
  public CellRange[] corssContainedMergedRanges;
  public CellRange[] targetInvalidMergedRanges;

  public List removedShapes;
  private HashMap cutGroups = new HashMap();

  /**
   * When true, onPasted and redo both call activity.clearCopyState().
   */
  private boolean clearCopyState;

  // paste special
  private ArithmeticOperator pasteSpecial;

  /**
   * The super call builds the target Selection2 from the target sheet's index and the target
   * ranges; applyPaste below reads that selection, so it must run after super.
   */
  public SelectionPasteUndoEdit(CalcEditorActivity activity, int method, CVSheet srcSheet, CVSheet targetSheet,
      RangeView clonedSrcRanges, CellRange[] targetRanges, ArithmeticOperator pasteSpecial, boolean clearCopyState) {
    super("selection paste undo !", activity, targetSheet, new Selection2(targetSheet.getSheetIndex(),
        targetRanges), clonedSrcRanges);
    this.method = method;
    this.srcSheet = srcSheet;
    this.clearCopyState = clearCopyState;

    srcRanges = toRanges(clonedSrcRanges);
    // Snapshots the target ranges as they are when the edit is built; undo pastes these snapshots
    // back into the sheet.
    applyPaste();

    this.pasteSpecial = pasteSpecial;
  }

  /**
   * Returns null unless source and target are on the same sheet and overlap; callers pass that
   * null straight to clearCells.
   */
  private CellRange intersectRange(CellRange srcRange, CellRange targetRange) {
    CellRange resultRange = null;
    // Example: source B2:C3 and target C3:D4 on the same sheet give C3; on different sheets, or
    // with no overlap, the result is null and every target cell is cleared.
    if (srcSheet == getSheet() && srcRange.overlaps(targetRange)) {
      resultRange = new CellRange();
      resultRange.intersectWith(srcRange, targetRange);
    }
    return resultRange;
  }

  /**
   * Empties the cells of the range, except those inside keep (the source cells the range overlaps,
   * or null), before the saved cells are pasted back.
   */
  private static void clearCells(CVSheet sheet, CellRange range, CellRange keep) {
    // Rows with no CellRow are skipped, since they hold no cells to clear.
    for (int row = range.startRow; row <= range.endRow; row++) {
      CellRow cells = sheet.getRow(row);
      if (cells == null) {
        continue;
      }
      for (int col = range.startCol; col <= range.endCol; col++) {
        // With keep null every cell of the range is set to null.
        if (keep == null || !keep.contains(row, col)) {
          cells.setCell(col, null);
        }
      }
    }
  }

  private static CellRange[] toRanges(RangeView clonedSrcRanges) {
    CellRange[] resultRanges;

    // A group yields one CellRange per sub-view in sub-view order; any other view yields a
    // one-element array.
    if (clonedSrcRanges instanceof RangeViewGroup) {
      RangeView[] subViews = ((RangeViewGroup) clonedSrcRanges).getSubViews();
      resultRanges = new CellRange[subViews.length];
      for (int i = 0; i < resultRanges.length; i++) {
        resultRanges[i] = subViews[i].getRange().copy();
      }
    } else {
      resultRanges = new CellRange[] { clonedSrcRanges.getRange().copy() };
    }
    return resultRanges;
  }

  @Override
  protected final void applyPaste() {
    // One RangeContext per selected range, in the same index order; undo walks clonedTargetRanges
    // by this index.
    CellRange[] targetRanges = selection.getRanges();
    CVSheet curSheet = getSheet();
    clonedTargetRanges = new RangeContext[targetRanges.length];
    for (int i = 0; i < clonedTargetRanges.length; ++i) {
      clonedTargetRanges[i] = new RangeContext(curSheet, targetRanges[i]);
    }
  }

  @Override
  protected final void onPasted() {
    CellRange[] targetRanges = selection.getRanges();
    CVSheet curSheet = getSheet();

    // refresh source sheet
    CellRange srcRange = RangeUtil.unionAll(srcRanges);
    ((CalcSheet) srcSheet).refreshRange(srcRange.startRow, srcRange.endRow);

    // refresh target sheet
    CellRange targetRange = RangeUtil.unionAll(targetRanges);
    ((CalcSheet) curSheet).refreshRange(targetRange.startRow, targetRange.endRow);

    // The selection gets copies of the target ranges so later changes to it do not reach the
    // stored selection's ranges.
    curSheet.getSelection().setRanges(RangeUtil.copyAll(targetRanges));
    // restoreView runs both before and after fireSheetEvent, so the saved sheet, selection and
    // scroll are what is left in place once the event has been handled.
    restoreView();

    if (clearCopyState) {
      activity.clearCopyState();
    }

    curSheet.getWorkbook().fireSheetEvent(curSheet.getSheetIndex());

    // restore view as before pasting
    restoreView();
  }

  @Override
  protected final void pasteRanges(CVSheet targetSheet, CellRange[] targetRanges) {
    // The context is typed from the source range and carries the source book, sheet and ranges, so
    // the task pastes source content into the target ranges.
    ClipboardContext context = new ClipboardContext(0, getRangeType(targetSheet.getWorkbook(), clonedSrcRange
        .getRange()));
    context.setValue(2130706433, srcSheet.getWorkbook());
    context.setValue(2130706434, srcSheet);
    context.setValue(2130706435, srcRanges);
    context.document = clonedSrcRange;

    CommandParams params = new CommandParams(false);
    params.setProperty("book", targetSheet.getWorkbook());
    params.setProperty("sheet", targetSheet);
    params.setProperty("exceptShapes", new Object());

    params.setProperty("ranges", RangeUtil.copyAll(targetRanges));

    // paste special: pass a copy of the options
    if (this.pasteSpecial != null) {
      // Fields are copied one by one into a new ArithmeticOperator, so the task receives its own
      // object and this edit keeps its stored options for later redos.
      ArithmeticOperator pasteSpecial = this.pasteSpecial;
      ArithmeticOperator pasteSpecialCopy = new ArithmeticOperator();
      pasteSpecialCopy.start = pasteSpecial.start;
      pasteSpecialCopy.operator = pasteSpecial.operator;
      pasteSpecialCopy.quoted = pasteSpecial.quoted;
      pasteSpecialCopy.active = pasteSpecial.active;
      params.setProperty("pasteSpecial", pasteSpecialCopy);
    }

    new CalcPasteTask(activity, context).execute(params);
  }

  @Override
  protected final void pasteRange(CVSheet targetSheet, RangeView targetRangeView) {
    // Pastes a saved target snapshot back: the target cells are cleared first, then the snapshot
    // view itself is the context's document, so the task writes the saved content over the same
    // range.
    CellRange targetRange = targetRangeView.getRangeCopy();

    // intersect range
    CellRange intersectRange = intersectRange(srcRanges[0], targetRange);
    // Only srcRanges[0] protects cells here; overlaps with other source ranges are cleared like
    // any other cell.
    clearCells(targetSheet, targetRange, intersectRange);

    if (!isMergePaste) {
      // findOverlapping may return null, in which case no merged formatting is cleared.
      CellRange[] mergedRanges = targetSheet.mergedCells.findOverlapping(targetRange);
      if (mergedRanges != null) {
        RangeFormatter formatter = ((CalcSheet) targetSheet).layout2;
        int length = mergedRanges.length;
        for (int k = 0; k < length; k++) {
          formatter.clearRange(mergedRanges[k]);
        }
      }
    }

    CellRange totalRange = targetRangeView.getRange();
    // Book, sheet and ranges in the context all describe the snapshot's own range, unlike
    // pasteRanges, which describes the source.
    ClipboardContext context = new ClipboardContext(0, getRangeType(targetSheet.getWorkbook(), totalRange));
    context.setValue(2130706433, targetSheet.getWorkbook());
    context.setValue(2130706434, targetSheet);
    context.setValue(2130706435, new CellRange[] { totalRange.copy() });
    context.document = targetRangeView;

    CommandParams params = new CommandParams(false);
    params.setProperty("book", targetSheet.getWorkbook());
    params.setProperty("sheet", targetSheet);
    params.setProperty("exceptShapes", new Object());

    if (isMergePaste)
      params.setProperty("mergePaste", Boolean.TRUE);

    params.setProperty("ranges", new CellRange[] { targetRangeView.getRange().copy() });
    // Only this undo path calls markUndoNotRedo(true); pasteRanges, used by redo, does not.
    params.markUndoNotRedo(true);
    new CalcPasteTask(activity, context).execute(params);

    // remove selected rules
    removeSelectedRules();
  }

  /**
   * Removes the entries overlapping the selection and adds back the saved hyperlinks.
   */
  private void removeSelectedRules() {
    CellRange[] ranges = selection.getRanges();

    CommentList commentList = getSheet().commentList;
    // Walks backwards so removeAt(i) shifts only comments already visited; j is declared here and
    // reset for each comment.
    for (int i = commentList.size() - 1, j; i >= 0; --i) {
      CellComment comment = commentList.get(i);

      boolean overlaps = false;
      for (j = 0; j < ranges.length; ++j) {
        // A comment is removed as soon as it overlaps any one selected range.
        if (comment.range.overlaps(ranges[j])) {
          overlaps = true;
          break;
        }
      }

      if (overlaps) {
        commentList.removeAt(i);
      }
    }

    // also restore HLINKS.
    if (hlinkList != null) {
      int size = hlinkList.size();
      for (int i = 0; i < size; i++) {
        commentList.add((CellComment) hlinkList.get(i));
      }
    }
  }

  /**
   * When hlinkList, addedRules or cfClearUndoEdit is null, the step that uses it in undo or redo
   * is skipped.
   */
  private List hlinkList;
  private List addedRules;
  private List removedRules;
  private CFRemoveRulesUndoEdit cfClearUndoEdit;

  private void fireCopyEvent(int method, CVSheet srcSheet, CellRange[] srcRanges) {
    // Copies of the source ranges and the range check result go into a "copy" event sent to the
    // activity, so the copy state describes the source again before the paste is replayed.
    ClipboardContext clipContext = new ClipboardContext(method, EditRangeChecker.checkRanges(srcSheet, srcRanges));
    clipContext.setValue(2130706433, srcSheet.getWorkbook());
    clipContext.setValue(2130706434, srcSheet);
    clipContext.setValue(2130706435, RangeUtil.copyAll(srcRanges));
    activity.propertyChange(new CVEvent(this, "copy", null, clipContext));
  }

  @Override
  public final void undo() {
    // The base undo runs first; the sheet changes below follow it.
    super.undo();

    CVSheet targetSheet = getSheet();
    try {
      // In this branch only column widths are restored; no cells are pasted back and onPasted is
      // not called.
      if (pasteSpecial != null && pasteSpecial.start == 8) {
        // restore column widths
        SizeRangeTable sizeRangeTable = targetSheet.getCellDataModel();
        for (int i = 0; i < clonedTargetRanges.length; ++i) {
          CellRange rangeCopy = clonedTargetRanges[i].getRangeCopy();
          for (int j = rangeCopy.startCol; j <= rangeCopy.endCol; ++j) {
            // Reads the saved info of column j, at its offset in the range; a null falls back to
            // the table's default width.
            OutlineRange colInfo = clonedTargetRanges[i].getRowInfo(j - rangeCopy.startCol);
            if (colInfo != null) {
              // Example: for saved columns 3 to 5, column 4 reads offset 1 and is set to that
              // saved size alone (start and end both 4).
              sizeRangeTable.setSizeIn(j, j, colInfo.getSize());
            } else {
              sizeRangeTable.setSizeIn(j, j, sizeRangeTable.defaultSize);
            }
          }
          // show paste selection
          targetSheet.getSelection().setRange(clonedTargetRanges[i].getRange().copy());
        }
      } else {
        // The copy event is sent before the snapshots are pasted back.
        fireCopyEvent(method, srcSheet, srcRanges);

        for (int i = 0; i < clonedTargetRanges.length; ++i) {
          // show paste selection
          targetSheet.getSelection().setRange(clonedTargetRanges[i].getRange().copy());
          // The selection is set to each snapshot's range before pasting, and removeSelectedRules
          // inside pasteRange reads that selection.
          pasteRange(targetSheet, clonedTargetRanges[i]);
        }

        if (cfClearUndoEdit != null) {
          cfClearUndoEdit.undo();
        }
        ChartObjectList chartObjectList = getSheet().chartObjects;

        if (addedRules != null) {
          for (int i = 0; i < addedRules.size(); i++) {
            chartObjectList.removeObject((ConditionalFormatRule) addedRules.get(i));
          }
        }
        if (addedRules != null)
          Collections.sort(chartObjectList.objects);

        onPasted();
      }
    } catch (Exception e) {
      // Failures are logged and not rethrown; the state changed by super.undo() stays changed.
      TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    }
  }

  @Override
  public final void redo() {
    super.redo();

    CellRange[] targetRanges = selection.getRanges();
    CVSheet targetSheet = getSheet();

    // intersect range
    CellRange intersectRange = intersectRange(srcRanges[0], targetRanges[0]);
    // Clears only the first target range, and only when neither merge paste nor paste special is
    // in use.
    if (!isMergePaste && pasteSpecial == null)
      clearCells(targetSheet, targetRanges[0], intersectRange);

    fireCopyEvent(method, srcSheet, srcRanges);
    // Pastes the source onto every selected target range, with the paste-special copy when one was
    // given.
    pasteRanges(getSheet(), selection.getRanges());

    if (cfClearUndoEdit != null) {
      cfClearUndoEdit.redo();
    }
    ChartObjectList chartObjectList = getSheet().chartObjects;

    if (addedRules != null) {
      for (int i = 0; i < addedRules.size(); i++) {
        // Each rule is added with false as the second argument, and the list is sorted once after
        // all additions.
        chartObjectList.addObject((ConditionalFormatRule) addedRules.get(i), false);
      }
    }
    if (addedRules != null)
      Collections.sort(chartObjectList.objects);

    // refresh source sheet
    CellRange srcRange = RangeUtil.unionAll(srcRanges);
    ((CalcSheet) srcSheet).refreshRange(srcRange.startRow, srcRange.endRow);

    // refresh target sheet
    CellRange targetRange = RangeUtil.unionAll(targetRanges);
    ((CalcSheet) targetSheet).refreshRange(targetRange.startRow, targetRange.endRow);

    // Clearing the copy state follows the refreshes and comes before restoreView, as in onPasted.
    if (clearCopyState) {
      activity.clearCopyState();
    }
    restoreView();
  }
}
