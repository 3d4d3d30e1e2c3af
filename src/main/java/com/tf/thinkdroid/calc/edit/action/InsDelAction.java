/*
 * Carries out deletions for the InsertDeleteAction2 hooks in one of the modes held in mode. Mode 4
 * runs deleteRows, 5 deleteColumns, 6 deleteCellsShiftUp, and any other value
 * deleteCellsShiftLeft. insertCell deletes inside a compound undoable edit and records references
 * and undo state before and after. shiftRuleBounds trims rule bounds that overlap the deleted
 * range and shifts those behind it, storing the changes on the InsDelUndoEdit. isCellInRange
 * unmerges merged regions caught by the change.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.HeaderInfo;
import com.tf.calc.doc.MergedRegion;
import com.tf.cvcalc.doc.RuleBoundsTable;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RangeList;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.SheetReferenceTable;
import com.tf.spreadsheet.doc.util.RangeUtils;
import com.tf.thinkdroid.calc.R;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.BoundsModifyInfo;
import com.tf.thinkdroid.calc.edit.undo.ChangeUndoListener;
import com.tf.thinkdroid.calc.edit.undo.InsDelUndoEdit;
import com.tf.thinkdroid.calc.edit.undo.RuleModifyInfo;
import com.tf.thinkdroid.common.app.TFActivity;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.UndoableEditSupport;

/**
 * 셀, 행, 열 삭제 후 병합 영역과 Rule 영역을 조정한다.
 */
public abstract class InsDelAction extends InsertDeleteAction2 {

    @Override
    protected final boolean isCellInRange(MergedRegion range, CellRange changedRange,
            CellRange adjustedRange) {
        // The test uses the changed range's columns and only its first row. When adjustedRange
        // covers them, the merged region is unmerged, the merge cache is cleared and a notice for
        // the unmerge action is shown. The method returns true in every case.
        if (adjustedRange.containsColumns(changedRange.col1, changedRange.col2)
                && adjustedRange.containsRows(changedRange.row1, changedRange.row1)) {
            range.unmerge();
            workbook.mergeCache = null;
            CalcEditorActivity activity = getEditor();
            activity.getActionbarManager().showNotice(
                    ((UnmergeCellsAction) activity.getAction(R.menu.scroll_unmerge_cells))
                            .getActionID(),
                    activity.getResources().getString(
                            R.string.merge_unmergeAfterFormulaModified));
        }

        return true;
    }

    /**
     * Builds the range a deletion can disturb. Mode 4 covers row1 to the sheet end. Mode 5 covers
     * col1 to the sheet end. Mode 6 covers the same columns from row1 down. Any other mode covers
     * the same rows from col1 rightward.
     */
    @Override
    protected final CellRange adjustCell(CellRange changedRange) {

        CellRange adjustedRange = null;
        // Example for mode 6: a changed range of rows 2–3 and columns 1–2 gives rows 2 to
        // getMaxRow in columns 1–2, the cells that shift up.
        switch (mode) {
            case 4:
                adjustedRange = new CellRange(changedRange.row1, 0,
                        workbook.getDocument().getMaxRow(), workbook.getDocument().getMaxColumn());
                break;
            case 5:
                adjustedRange = new CellRange(0, changedRange.col1,
                        workbook.getDocument().getMaxRow(), workbook.getDocument().getMaxColumn());
                break;
            case 6:
                adjustedRange = new CellRange(
                        changedRange.row1, changedRange.col1,
                        workbook.getDocument().getMaxRow(), changedRange.col2);
                break;
            default:
                adjustedRange = new CellRange(
                        changedRange.row1, changedRange.col1,
                        changedRange.row2, workbook.getDocument().getMaxColumn());
                break;
        }

        return adjustedRange;
    }

    @Override
    protected final void insertCell(CellRange range) {

        List infMat = null;
        InsDelUndoEdit insDelUndoEdit = createUndoEdit(range);

        // References tied to the range are collected before anything changes. The same list is
        // saved before and after the deletion.
        infMat = workbook.collectReferences(range, mode);

        com.tf.cvcalc.doc.ChangeManager cm = workbook.getChangeManager();
        // undoEdits listens on a fresh UndoableEditSupport that the ChangeUndoListener on the
        // change manager feeds. Between beginUpdate and endUpdate, the edits the deletion produces
        // are gathered into one compound edit. The listener is removed afterwards, so later
        // changes are not recorded into this action.
        UndoableEditSupport compoundEdit = new UndoableEditSupport();
        compoundEdit.addUndoableEditListener((javax.swing.event.UndoableEditListener) undoEdits);
        ChangeUndoListener listener = new ChangeUndoListener(cm, compoundEdit);

        cm.addListener(listener);
        compoundEdit.beginUpdate();

        RuleBoundsTable chart = workbook.ruleTable;

        // The before-snapshots are taken before the switch changes the workbook; the matching
        // after-snapshots come at the end.
        insDelUndoEdit.saveReferencesBefore(infMat);
        insDelUndoEdit.saveStateBefore(workbook.undoState);
        switch (mode) {
            case 4: {
                workbook.deleteRows(range.row1, range.row2);
                HeaderInfo viewInfo = (HeaderInfo) workbook.getRowHeaderInfo();
                // The header info, when present, is trimmed over the same rows, with indexes one
                // higher than the workbook call.
                if (viewInfo != null)
                    viewInfo.delete(range.row1 + 1, range.row2 + 1);

                // Rule bounds behind the deletion move back by its size. Example: deleting rows
                // 3–4 gives shiftCount 2 and an affected range from row 5 to the sheet end,
                // shifted by -2. When row2 is the last row, shiftRuleBounds is skipped entirely,
                // including its trimming of overlapping rules.
                int shiftCount = range.getRowCount();

                if (range.row2 < calcDoc.getMaxRow()) {
                    CellRange affectedRange = new CellRange(range.row2 + 1,
                            0, calcDoc.getMaxRow(), calcDoc.getMaxColumn());
                    shiftRuleBounds(mode, -shiftCount, range,
                            affectedRange, chart, insDelUndoEdit);
                }
                break;
            }
            case 5: {
                workbook.deleteColumns(range.col1, range.col2);

                HeaderInfo viewInfo = (HeaderInfo) workbook.getColumnHeaderInfo();

                if (viewInfo != null)
                    viewInfo.delete(range.col1 + 1, range.col2 + 1);

                int shiftCount = range.getColumnCount();

                if (range.col2 < calcDoc.getMaxColumn()) {
                    CellRange affectedRange = new CellRange(0, range.col2 + 1,
                            calcDoc.getMaxRow(), calcDoc.getMaxColumn());

                    shiftRuleBounds(mode, -shiftCount, range,
                            affectedRange, chart, insDelUndoEdit);
                }
                break;
            }
            case 6: {
                workbook.deleteCellsShiftUp(range.row1, range.col1, range.row2,
                        range.col2);
                // A shift up moves only the cells below the block in its own columns, so the
                // affected range keeps col1 to col2.
                int shiftCount = range.getRowCount();

                if (range.row2 < calcDoc.getMaxRow()) {
                    CellRange affectedRange = new CellRange(range.row2 + 1,
                            range.col1, calcDoc.getMaxRow(), range.col2);
                    shiftRuleBounds(mode, -shiftCount, range,
                            affectedRange, chart, insDelUndoEdit);
                }
                break;
            }
            default: {
                workbook.deleteCellsShiftLeft(range.row1, range.col1, range.row2,
                        range.col2);
                // A shift left moves only the block's rows, from col2 + 1 to the last column.
                int shiftCount = range.getColumnCount();

                if (range.col2 < calcDoc.getMaxColumn()) {
                    CellRange affectedRange = new CellRange(range.row1,
                            range.col2 + 1, range.row2, calcDoc.getMaxColumn());
                    shiftRuleBounds(mode, -shiftCount, range,
                            affectedRange, chart, insDelUndoEdit);
                }
                break;
            }
        }
        // The compound edit is closed before insDelUndoEdit goes to undoEdits.a. The change
        // listener comes off after both.
        compoundEdit.endUpdate();
        undoEdits.a(insDelUndoEdit);

        cm.removeListener(listener);

        insDelUndoEdit.saveReferencesAfter(infMat);
        insDelUndoEdit.saveStateAfter(workbook.undoState);
    }

    /**
     * Rule 영역 수정.
     *
     * @param type
     *            삽입/삭제 모드
     * @param cntShifted
     *            이동한 셀 개수
     * @param chart
     *            Rule 영역 테이블
     * @param insDelUndoEdit
     *            undo edit
     */
    private void shiftRuleBounds(byte type, int cntShifted, CellRange ownRange,
            CellRange affectedRange, RuleBoundsTable chart,
            InsDelUndoEdit insDelUndoEdit) {

        SheetReferenceTable rb = calcDoc.sheetReferences;
        int selectedSheetIndex = workbook.getSheetIndex();
        // The sheet's reference index to itself tags every RangeList built here.
        int sheetIndex = rb.getReferenceIndex(selectedSheetIndex,
                selectedSheetIndex);

        RangeList ownRule = new RangeList(sheetIndex);
        ownRule.add(ownRange);

        List<com.tf.cvcalc.doc.Rule> removedRules = new ArrayList<com.tf.cvcalc.doc.Rule>();
        ArrayList<BoundsModifyInfo> beforeDeleteRuleBoundsModifyInfos = new ArrayList<BoundsModifyInfo>();
        ArrayList<RuleModifyInfo> afterDeleteRuleBoundsModifyInfos = new ArrayList<RuleModifyInfo>();

        // 삭제 영역과 겹치는 Rule 영역을 새로 구한다.
        for (int i = 0; i < chart.getBoundsCount(); i++) {
            RangeList ruleBounds = chart.getBounds(i);
            if (ruleBounds.intersects(ownRange)) {
                RangeList newRuleBounds = new RangeList(sheetIndex);
                for (int j = 0; j < ruleBounds.getRangeCount(); j++) {
                    CellRange bounds = ruleBounds.getRange(j);
                    // Parts of a bounds entry lying wholly inside the deleted range are dropped.
                    // Parts the range does not touch are kept unchanged.
                    if (ownRange.contains(bounds))
                        continue;
                    if (ownRange.intersects(bounds)) {
                        // A partly overlapping part is kept whole when it spans the same columns
                        // (forward modes) or the same rows (other modes) as the deleted range.
                        // Otherwise RangeUtils.subtract adds whatever remains of it outside
                        // ownRange.
                        if (isForwardMode(type)) {
                            if (bounds.hasSameColumns(ownRange)) {
                                newRuleBounds.add(bounds);
                            } else {
                                RangeUtils.subtract(bounds, ownRule, newRuleBounds);
                            }
                        } else {
                            if (bounds.hasSameRows(ownRange)) {
                                newRuleBounds.add(bounds);
                            } else {
                                RangeUtils.subtract(bounds, ownRule, newRuleBounds);
                            }
                        }
                    } else {
                        newRuleBounds.add(bounds);
                    }
                }
                if (newRuleBounds.getRangeCount() == 0) {
                    // removeBounds(i) shrinks the table, so i is decremented afterwards and
                    // the bounds that move into slot i are checked.
                    removedRules.addAll(chart.removeBounds(i));
                    i--;
                } else {
                    int fi;
                    if (chart.boundsList == null) {
                        fi = -1;
                    } else {
                        // When the trimmed bounds equal an entry already in the table, the rules
                        // of slot i are pointed at index fi and the move is recorded as a
                        // RuleModifyInfo. Otherwise the old bounds are saved in a BoundsModifyInfo
                        // and slot i is overwritten.
                        fi = chart.boundsList.indexOf(newRuleBounds);
                    }

                    if (fi == -1) {
                        beforeDeleteRuleBoundsModifyInfos
                                .add(new BoundsModifyInfo(i, ruleBounds));
                        chart.setBounds(i, newRuleBounds);
                    } else {
                        List<com.tf.cvcalc.doc.Rule> rules = chart.getRules(i);
                        for (com.tf.cvcalc.doc.Rule rule : rules) {
                            rule.boundsIndex = fi;
                        }
                        afterDeleteRuleBoundsModifyInfos.add(new RuleModifyInfo(i, fi,
                                rules));
                    }
                }
            }
        }
        // Each list is stored on the undo edit only when non-empty, and null is stored otherwise,
        // so no list from an earlier call stays behind.
        if (afterDeleteRuleBoundsModifyInfos.size() > 0) {
            afterDeleteRuleBoundsModifyInfos.trimToSize();
            insDelUndoEdit.deleteRuleModifyInfos = afterDeleteRuleBoundsModifyInfos;
        } else {
            insDelUndoEdit.deleteRuleModifyInfos = null;
        }

        if (beforeDeleteRuleBoundsModifyInfos.size() > 0) {
            beforeDeleteRuleBoundsModifyInfos.trimToSize();
            insDelUndoEdit.beforeDeleteRuleBoundsModifyInfos = beforeDeleteRuleBoundsModifyInfos;
        } else {
            insDelUndoEdit.beforeDeleteRuleBoundsModifyInfos = null;
        }

        // Bounds after the deleted range are shifted by cntShifted, negative for deletions, only
        // after the overlapping bounds have been trimmed.
        shiftAffectedBounds(type, cntShifted, affectedRange, chart, insDelUndoEdit);
    }

    public
    InsDelAction(TFActivity activity, int mode) {
        super(activity, mode);
    }

    @Override
    protected final boolean isFullSelection(Selection2 selection) {
        // Always false for these deletions.
        return false;
    }

    @Override
    protected final boolean isCheckingMerges() {
        return true;
    }

    @Override
    protected final boolean hasMergeConfirmation() {
        // Merge confirmation is asked only for modes 4 and 5. Merge checking is on for every mode,
        // and unmerge confirmation is off.
        return mode == 4 || mode == 5;
    }

    @Override
    protected final boolean needsUnmergeConfirm() {
        return false;
    }

}
