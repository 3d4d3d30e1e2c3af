/*
 * Reverses and reapplies one insertion or deletion of rows, columns or cells on one sheet, picking
 * the sheet operation from a byte type code (0 to 3 are insertions, 4 to 7 deletions, going by the
 * case labels). For deletion types the constructor clones the selected range, so undo can reinsert
 * the space and paste the old contents back through CalcPasteTask. Around the structural change,
 * undo and redo also put back side state recorded through the public setters and lists: shape
 * bounds, hyperlink managers, rule table ranges and data validation rule positions. When present,
 * outline blocks and the source range of a linked paste edit are adjusted as well. The shape and
 * hyperlink setters must run before undo or redo for those parts to be restored.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.OutlineEditor;
import com.tf.calc.doc.RowArray;
import com.tf.calc.doc.edit.ClonedRange;
import com.tf.calc.doc.formula.calculation.CalcListener;
import com.tf.cvcalc.doc.CellBounds;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.HyperlinkManager;
import com.tf.cvcalc.doc.OutlineBlocks;
import com.tf.cvcalc.doc.RuleTable;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.cvcalc.doc.ValidationRule;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcPasteTask;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.CommandParams;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotUndoException;

/**
 * This supports undo/redo of insert row/column/cell, delete row/column/cell 
 */
public class InsDelUndoEdit extends SheetUndoEdit {

	/** an inserted/deleted type */
	protected byte type;

	/** a snap shot of selelction */
	protected Selection2 sel;
	/**
	 * Contents of the first selected range, cloned in the constructor for deletion types only;
	 * undo pastes them back after reinserting the space, so it stays null for insertion types.
	 */
	protected ClonedRange deletedClonedRange;
	private ClonedRange pastedClonedRange;

	
	/** rules before and after data bound modified */
	public List beforeRuleBoundsModifyInfos = null;
    /**
     * Filled lazily on the first undo with the rule table's current mapping for each recorded
     * index, so that redo can reapply it.
     */
    private List afterRuleBoundsModifyInfos = null;	
    
	/** rules before and after data bound deleted */
	public List beforeDeleteRuleBoundsModifyInfos;
	/**
	 * Filled lazily on the first undo, like afterRuleBoundsModifyInfos, but for the delete-related
	 * rule list; redo reapplies it.
	 */
	private List afterDeleteRuleBoundsModifyInfos;
    
	/** Deleted data validation rules on undo(recovery) */
	public ArrayList deleteRuleModifyInfos;
	/**
	 * When true, undo and redo leave the paste edit's source range unshifted.
	 */
	private boolean isCopy;
	
	private AbstractUndoableEdit pasteUndoEdit;

	/** formula evaluation state restored on undo */
	ListSnapshotEdit feRecovery;

	/** comments to restore on undo */
	private CommentManager undoCommentMgr;
	private ShapeRange undoCOmmentShapelist;
	
	/**
	 * Constructs <code>InsDelUndoEdit</code>.
	 * 
	 * @param activity
	 *            a <code>CalcEditorActivity</code> instance.
	 * @param sheet
	 *            a <code>sheet</code> instance.
	 * @param type
	 *            the type of the edit.
	 * @param ranges
	 *            the selection.
	 * @param isCopy
	 *            check whether the operation is cut or copy-paste
	 * @param feRecoveryInfos
	 *            ListSnapshotEdit restored formula evaluation stack 
	 */
	public InsDelUndoEdit(CalcEditorActivity activity, CalcSheet sheet, byte type, CellRange ranges, boolean isCopy,
			List feRecoveryInfos) {
		// Only the given range is wrapped into the selection snapshot; every later step works on
		// its first range.
		super("", activity, sheet, new Selection2(ranges));
		// The formula evaluation snapshot is built up front, so undo only has to call restore on
		// it.
		feRecovery = new ListSnapshotEdit((CalcWorkbook)sheet.getBook(), feRecoveryInfos);
		this.type = type;
		this.isCopy = false;
		
		// Insertion types need no content backup, because undoing them only removes the space they
		// created.
		if (!isRowOrColumnType(this.type)) {
		    return;
		}
		
		// Taken when the edit is built, so it holds whatever the range contained at that moment.
		deletedClonedRange = new ClonedRange(this.sheet, getFirstSelectedRange());
	}
	
    /**
     * shape's original bounds before modifying.
     */
    private Map undoShapeMap;
    
    /**
     * shape's original bounds stored on redo.
     */
    private Map redoShapeMap;
    
    /**
     * store original bounds of shape.
     */
    private static void putShapeBounds(Map map, List shapes) {
        // A null or empty list records nothing, and the map stays empty.
        if (shapes == null || shapes.size() <= 0) {
            return;
        }
        for (int row = 0; row < shapes.size(); row ++ ) {
            IShape shape = (IShape)shapes.get(row);
            // The map is keyed by the shape object, so a shape listed twice keeps only its last
            // bounds.
            map.put(shape, ((ShapeBounds)shape.getBounds()).bounds);
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.undo.AbstractUndoableEdit#undo()
     */
	@Override
	public final void undo() {
	    // The superclass undo runs first; if it throws, the sheet is left untouched.
	    super.undo();
	    
        final CalcSheet sheet = this.sheet;

        // Every branch below reads this first range; the other ranges of the selection are
        // ignored.
        final CellRange range = getFirstSelectedRange();
		
		try {
		    
		    switch (type) {
		        case 0: // inserted rows
            		// Undoing an insertion removes the same rows, with the final flag set to true
            		// in the undo direction; redo calls the matching inserts with false.
            		sheet.removeRowsAt(range.startRow, range.endRow, true);
            		
            		OutlineEditor rowEditor = (OutlineEditor)sheet.getRowEditor();
        			if (rowEditor != null) {
        			    // The outline editor is given indices one higher than the sheet range, so
        			    // rows 3 to 5 become 4 to 6 here.
        			    rowEditor.removeRange(range.startRow + 1, range.endRow + 1);
        			}
            		break;
            		
		        case 1: // inserted columns
                    sheet.removeColumnsAt((int) range.startCol, (int) range.endCol, true);
                    
                    OutlineEditor columnEditor = (OutlineEditor)sheet.getColumnRangeEditor();
                    if (columnEditor != null) {
                        columnEditor.removeRange(range.startCol + 1, range.endCol + 1);
                    }
                    break;
                    
                case 2: // inserted cells, shifted down
                    sheet.removeCellsAt(range.startRow, range.startCol, range.endRow, range.endCol, true);
                    break;
                    
                case 4: // deleted rows
                    // Reinserts empty rows first; their contents come back from deletedClonedRange
                    // in the paste step below.
                    sheet.insertRowsAt(range.startRow, range.endRow, false, true);

                    if (outlineResult != null) {
                        OutlineEditor rowEditor1 = (OutlineEditor)sheet.getRowEditor();
                        // outlineResult[1] holds the blocks after the deletion and [0] those
                        // before it; the after-state is dropped, the rows are shifted open, then
                        // the before-state is restored.
                        rowEditor1.removeBlocks(outlineResult[1]);
                        rowEditor1.shiftRows(range.startRow + 1, range.endRow + 1);

                        // A copy is handed over, so the stored before-state is not the object the
                        // editor holds, and it can be reused on the next undo.
                        rowEditor1.restoreBlocks(outlineResult[0].copy());
                    }
                    break;
                    
                case 5: // deleted columns
                    sheet.insertColumnsAt((short) range.startCol, (short) range.endCol, false, true);

                    if (outlineResult != null) {
                        OutlineEditor columnRangeEditor1 = (OutlineEditor)sheet.getColumnRangeEditor();
                        columnRangeEditor1.removeBlocks(outlineResult[1]);
                        columnRangeEditor1.shiftRows(range.startCol + 1, range.endCol + 1);

                        columnRangeEditor1.restoreBlocks(outlineResult[0].copy());
                    }
                    break;
                    
                case 6: // deleted cells, shifted up
                    sheet.insertCellsAt(range.startRow, range.startCol, range.endRow, range.endCol, false, true);
                    break;
                    
                case 7: // deleted cells, shifted left
                    sheet.insertCellsRange(range.startRow, range.startCol, range.endRow, range.endCol, false, true);
                    break;
                    
                // Covers type 3 and any unlisted code; the cells are removed back out of the
                // range.
                default: // inserted cells, shifted right
                    sheet.removeCellsRange(range.startRow, (int) range.startCol, range.endRow, (int) range.endCol, true);
                    break;

            }

            // paste the deleted contents back
            if (isRowOrColumnType(type)) {
                // A copy is pasted, so the cloned range's own coordinates are not changed by the
                // paste.
                CellRange range11 = deletedClonedRange.range.copy();

                // Picks the clipboard mode from the range's shape: 1 for the whole sheet, 5 for
                // whole rows, 3 for whole columns and 8 otherwise. The checks run in that order,
                // so a whole-sheet range never reaches the rows test.
                ClipboardContext context1 = new ClipboardContext(0, range11.isWholeSheet(sheet) ? 1 : range11.isWholeRows(sheet) ? 5 : range11.isWholeColumns(sheet) ? 3 : 8);
                context1.setValue(2130706433, sheet.getBook());
                context1.setValue(2130706434, sheet);
                context1.setValue(2130706435, new CellRange[] { range11 });
                context1.document = deletedClonedRange;

                // The paste target is given as a further copy of the range, kept apart from the
                // one stored in the context.
                CommandParams commandParams1 = new CommandParams(false);
                commandParams1.setProperty("sheet", sheet);
                commandParams1.setProperty("ranges", new CellRange[] { range11.copy() });
                CalcPasteTask pasteTask1 = new CalcPasteTask(getActivity(), context1);
                pasteTask1.execute(commandParams1);
            }
		} catch (Exception e) {
		    // Failures are logged and undo continues with the remaining state, unlike redo, which
		    // throws CannotUndoException.
		    TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}

		// Moves the linked paste edit's source range back to where it sat before this insertion or
		// deletion, so that undoing the paste later reads the right cells.
		if (pasteUndoEdit != null && !isCopy) {
		    CellRange[] srcRanges = pasteUndoEdit instanceof SelectionPasteUndoEdit ?
		            ((SelectionPasteUndoEdit)pasteUndoEdit).getSrcRanges() : ((SelectionCutPasteUndoEdit)pasteUndoEdit).getSourceRanges();
		    CellRange pastedSrc = srcRanges[0];

		    // Row-wise types move the source vertically: with rows 2 to 4 removed (3 rows) above a
		    // source at rows 10 to 12 that shares columns, the source becomes rows 7 to 9.
		    if (type == 0 || type == 2) {
		        if(range.intersectsColumns(pastedSrc)) {
		            if(range.startRow < pastedSrc.startRow)
		                pastedSrc.setRows(pastedSrc.startRow - range.getRowCount(), pastedSrc.endRow - range.getRowCount());
		        }
		    } else {
		        // All other types move the source sideways by the range's column count, but only
		        // when the range shares rows with it and starts left of it.
		        if(range.intersectsRows(pastedSrc)) {
		            if(range.startCol < pastedSrc.startCol)
		                pastedSrc.setColumns(pastedSrc.startCol - range.getColumnCount(), pastedSrc.endCol - range.getColumnCount());
		        }
		    }
		}

		// The formula evaluation state captured at construction is put back before the calculation
		// listener is notified.
		feRecovery.restore();
		
		// notify the calculation of the restored range
		try {
            CalcListener calcListener = sheet.getCalcListener();

            // This local shadows the field; the switch reads this.type and maps it to the
            // listener's code: 0 and 2 give 5, 1 and 3 give 7, 4 and 6 give 4, 5 and 7 give 6.
            int type = 0;
            switch (this.type) {
                case 0:
                case 2:
                    type = 5;
                    break;
                    
                case 1:
                case 3:
                    type = 7;
                    break;
                    
                case 4:
                case 6:
                	type = 4;
                    break;
                
                case 5:
                case 7:
                	type = 6;
                    break;    
                    
                default:
                    type = 5;
                    break;
            }
            
            // The range passed is the first selected range, and the last argument is true on this
            // undo path.
            calcListener.insertDeleteRange(range, sheet, type, true);
        } catch (CircularRefException e) {
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
        }

		RowArray rowArray = (RowArray) sheet.rowArray;

        if (rowArray != null) {
            // Type 0 deletes the row entries and type 4 inserts them; every other type only
            // adjusts rows, and any failure from that call is ignored.
            if (this.type == 0) {
                rowArray.deleteRows(range);
            } else if (this.type == 4) {
                rowArray.insertRows(range);
            } else {
                try {
                    rowArray.adjustRows(range);
                } catch (Exception e) {
                    // ignored
                }
            }
        }
        
		// restore shapes
        if (undoShapeMap != null) {
            // Each recorded shape gets its original cell bounds back inside a new ShapeBounds
            // wrapper.
            for (Iterator iterator = undoShapeMap.keySet().iterator(); iterator.hasNext();) {
                IShape shape = (IShape)iterator.next();
                CellBounds orginBounds = (CellBounds)undoShapeMap.get(shape);
                shape.setBounds(new ShapeBounds(orginBounds));
                
                // The sheet view's selection is cleared once per shape, so no shape stays selected
                // at bounds that have just changed.
                sheet.getSheetView().getSelection().setSelected(false);         
            }
            
            // update shape selection.
            getActivity().propertyChange(CVMutableEvent.create(this, "shapeSelectionUpdate", null, null));
        }
        if (this.undoCommentMgr != null) { //restore comments

            CommentManager targetCommentMgr = sheet.getCommentManager();
            CommentManager undoCommentMgr = this.undoCommentMgr;
            if (undoCommentMgr != null && undoCommentMgr.size2() > 0) {
                for (Iterator i = undoCommentMgr.commentIterator(); i.hasNext();) {
                    CellComment srcCmt = (CellComment)i.next();
                    // Any comment already at the same cell is removed before the saved one is
                    // inserted, so a cell never ends up with two comments.
                    CellComment targetCmt = targetCommentMgr.findComment(srcCmt.row, srcCmt.column);
                    if (targetCmt != null) {
                        targetCommentMgr.remove(targetCmt);
                    }
                    targetCommentMgr.insertShape(srcCmt, true);            
                }
            }
        }
        
        if(undoHlinkMgr != null) {
            // A copy is installed, so edits made to the live manager afterwards do not change the
            // stored snapshot, and it can be restored again.
            sheet.hyperlinkManager = undoHlinkMgr.copy();
        }
        
        if (beforeRuleBoundsModifyInfos != null) {
            RuleTable chartObjects = sheet.chartObjects;
            // Built only on the first undo: before the old ranges are written back, the current
            // mapping of each index is saved as the after-change state for redo.
            if (afterRuleBoundsModifyInfos == null) { // lazy init
                afterRuleBoundsModifyInfos = new ArrayList(beforeRuleBoundsModifyInfos.size());
                for (int i = 0; i < beforeRuleBoundsModifyInfos.size(); i++) {
                    IndexedRuleSet beforeChange = (IndexedRuleSet) beforeRuleBoundsModifyInfos.get(i);
                    afterRuleBoundsModifyInfos.add(new IndexedRuleSet(beforeChange.index, chartObjects.getOrderMapping(beforeChange.index)));
                }
            }
            // The before-change rules are then written back index by index.
            for (int i = 0; i < beforeRuleBoundsModifyInfos.size(); i++) {
                IndexedRuleSet beforeChange = (IndexedRuleSet) beforeRuleBoundsModifyInfos.get(i);
                chartObjects.setRange(beforeChange.index, beforeChange.rules);
            }
        }

        if (beforeDeleteRuleBoundsModifyInfos != null) {

            RuleTable chartObjects = sheet.chartObjects;
            if (afterDeleteRuleBoundsModifyInfos == null) { // lazy init
                afterDeleteRuleBoundsModifyInfos = new ArrayList(beforeDeleteRuleBoundsModifyInfos.size());
                for (int i = 0; i < beforeDeleteRuleBoundsModifyInfos.size(); i++) {
                    IndexedRuleSet beforeChange = (IndexedRuleSet) beforeDeleteRuleBoundsModifyInfos.get(i);
                    afterDeleteRuleBoundsModifyInfos.add(new IndexedRuleSet(beforeChange.index, chartObjects.getOrderMapping(beforeChange.index)));
                }
            }
            for (int i = 0; i < beforeDeleteRuleBoundsModifyInfos.size(); i++) {
                IndexedRuleSet beforeDeleteChange = (IndexedRuleSet) beforeDeleteRuleBoundsModifyInfos.get(i);
                chartObjects.setRange(beforeDeleteChange.index, beforeDeleteChange.rules);
            }
        }
        // Validation rules collected per list are moved back to that list's start position; redo
        // moves them to its end.
        if (deleteRuleModifyInfos != null) {
            for (Iterator i = deleteRuleModifyInfos.iterator(); i.hasNext();) {
                PositionedList pList = (PositionedList) i.next();
                for (Iterator j = pList.items.iterator(); j.hasNext();) {
                    ValidationRule dvRule = (ValidationRule) j.next();
                    dvRule.position = pList.start;
                }
            }
        }

	}

    /**
     * {@inheritDoc}
     * 
     * @see javax.swing.undo.AbstractUndoableEdit#redo()
     */
	@Override
	public final void redo() {
	    // The superclass redo runs before any sheet change, as in undo.
	    super.redo();
	    
	    CalcSheet sheet = this.sheet;
        CellRange range = getFirstSelectedRange();

	    try {
	        switch (type) {
                case 0: // inserted rows
                    // Redoing an insertion reinserts the space, with the final flag set to false
                    // in the redo direction.
                    sheet.insertRowsAt(range.startRow, range.endRow, false, false);
                    
                    OutlineEditor rowEditor = (OutlineEditor)sheet.getRowEditor();
                    if (rowEditor != null) {
                        // Outline indices are again one higher than the sheet range.
                        rowEditor.shiftRows(range.startRow + 1, range.endRow + 1);
                    }
                    break;

                case 1: // inserted columns
                    sheet.insertColumnsAt((short) range.startCol, (short) range.endCol, false, false);
                    
                    OutlineEditor columnEditor = (OutlineEditor)sheet.getColumnRangeEditor();
                    if (columnEditor != null) {
                        columnEditor.shiftRows(range.startCol + 1, range.endCol + 1);
                    }
                    break;
                    
                case 2: // inserted cells, shifted down
                    sheet.insertCellsAt(range.startRow, range.startCol, range.endRow, range.endCol, false, false);
                    break;
                    
                case 3: // inserted cells, shifted right
                	sheet.insertCellsRange(range.startRow, range.startCol, range.endRow, range.endCol, false, false);
                    break;
                    
                case 4: // deleted rows
                    // Redoing a deletion removes the rows along with their outline, and the clone
                    // taken at construction is not used here.
                    sheet.removeRowsOutline(range.startRow, range.endRow);
                    
                    if (outlineResult != null) {
                        OutlineEditor rowEditor1 = (OutlineEditor)sheet.getRowEditor();
                        // The mirror of undo: the before-state blocks are dropped, the range is
                        // removed, and the after-state blocks in outlineResult[1] are restored as
                        // they are, without a copy.
                        rowEditor1.removeBlocks(outlineResult[0]);

                        rowEditor1.removeRange(range.startRow + 1, range.endRow + 1);
                        rowEditor1.restoreBlocks(outlineResult[1]);
                    }
                    break;
                    
                case 5: // deleted columns
                	sheet.removeColumnsOutline(range.startCol, range.endCol);
                    
                    if (outlineResult != null) {
                        OutlineEditor columnRangeEditor1 = (OutlineEditor)sheet.getColumnRangeEditor();
                        columnRangeEditor1.removeBlocks(outlineResult[0]);

                        columnRangeEditor1.removeRange(range.startCol + 1, range.endCol + 1);
                        columnRangeEditor1.restoreBlocks(outlineResult[1]);
                    }
                    break;
                    
                case 6: // deleted cells, shifted up
                    sheet.removeCellsOutline(range.startRow, range.startCol, range.endRow, range.endCol);
                    break;
	                
                // Covers type 7 and any other code not listed above.
                default: // deleted cells, shifted left
	            	sheet.removeCellsExt(range.startRow, range.startCol, range.endRow, range.endCol);
	            	break;

            }
            
        }
         catch (Exception e) {
            // Unlike undo, a failed redo is logged and then reported as CannotUndoException.
            TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
            throw new CannotUndoException();
        }

        // Shifts the paste source forward again by the same count that undo subtracted, so the
        // undo and redo shifts cancel out.
        if (pasteUndoEdit != null && !isCopy) {

            CellRange[] srcRanges = pasteUndoEdit instanceof SelectionPasteUndoEdit ?
                    ((SelectionPasteUndoEdit)pasteUndoEdit).getSrcRanges() : ((SelectionCutPasteUndoEdit)pasteUndoEdit).getSourceRanges();
            CellRange pastedSrc = srcRanges[0];

            
            if (type == 0 || type == 2) {
                if(range.intersectsColumns(pastedSrc)) {
                    if(range.startRow < pastedSrc.startRow)
                        pastedSrc.setRows(pastedSrc.startRow + range.getRowCount(), pastedSrc.endRow + range.getRowCount());
                }
            } else {
                if(range.intersectsRows(pastedSrc)) {
                    if(range.startCol < pastedSrc.startCol)
                        pastedSrc.setColumns(pastedSrc.startCol + range.getColumnCount(), pastedSrc.endCol + range.getColumnCount());
                }
            }
        }        
        
        // restore shapes
        if (redoShapeMap != null) {
            // Shapes are moved to the bounds recorded for redo; unlike undo, the selection is not
            // cleared here.
            for (Iterator iterator = redoShapeMap.keySet().iterator(); iterator.hasNext();) {
                IShape shape = (IShape)iterator.next();
                CellBounds redoBounds = (CellBounds)redoShapeMap.get(shape);
                shape.setBounds(new ShapeBounds(redoBounds));
            }
        }
        if(redoHlinkMgr != null) {
            // Installs a copy, so the stored redo snapshot survives repeated redo.
            sheet.hyperlinkManager = redoHlinkMgr.copy();
        }
        // restore the positions of the deleted rules after the change
        if (deleteRuleModifyInfos != null) {
            // Each validation rule is placed at its list's end position, the post-change value.
            for (Iterator i = deleteRuleModifyInfos.iterator(); i.hasNext();) {
                PositionedList pList = (PositionedList) i.next();
                for (Iterator j = pList.items.iterator(); j.hasNext();) {
                    ValidationRule dvRule = (ValidationRule) j.next();
                    dvRule.position = pList.end;
                }
            }
        }
        // These lists exist only after at least one undo, because undo builds them lazily; before
        // that, redo leaves the rule table unchanged.
        if (afterDeleteRuleBoundsModifyInfos != null) {

            RuleTable chartObjects = sheet.chartObjects;
            for (int i = 0; i < afterDeleteRuleBoundsModifyInfos.size(); i++) {
                IndexedRuleSet changeRuleBounds = (IndexedRuleSet) afterDeleteRuleBoundsModifyInfos.get(i);
                chartObjects.setRange(changeRuleBounds.index, changeRuleBounds.rules);
            }
        }

        if (afterRuleBoundsModifyInfos != null) {
            RuleTable chartObjects = sheet.chartObjects;
            for (int i = 0; i < afterRuleBoundsModifyInfos.size(); i++) {
                IndexedRuleSet changeRuleBounds = (IndexedRuleSet) afterRuleBoundsModifyInfos.get(i);
                chartObjects.setRange(changeRuleBounds.index, changeRuleBounds.rules);
            }
        }
    }

    /**
     * Reads index 0 of the selection snapshot built in the constructor.
     */
    private CellRange getFirstSelectedRange() {
        return selection.getRange(0);
    }

    /** whether the type is one of the delete types (4 to 7). */
    private static boolean isRowOrColumnType(byte type) {
        // The order of the comparisons has no effect on the result.
        return type == 4
                || type == 5
                || type == 7
                || type == 6;
    }
    
    /** the outline result between undo and redo. */
	private OutlineBlocks[] outlineResult;
	
    /**
     * store the hyperlinkManager to undo.
     */
    private HyperlinkManager undoHlinkMgr;
	
    /**
     * store the hyperlinkManager to redo.
     */
    private HyperlinkManager redoHlinkMgr;
	
    /**
     * store the current state of hyperlinkManager.
     * 
     * @param hlinkMgr current HlinkManager.
     */
    public final void setUndoHyperlinkManager(HyperlinkManager hlinkMgr) {
        // The manager is copied when stored, so later changes to the sheet's live manager do not
        // reach this snapshot.
        this.undoHlinkMgr = hlinkMgr.copy();
    }
    
    /**
     * Save shapes's original bounds.
     * 
     * @param shapes shapes need to save bounds. 
     */
    public final void setUndoShapeMap(List shapes) {
        // Only the first call records bounds; later calls are ignored, even with a different shape
        // list.
        if (undoShapeMap == null) {
            undoShapeMap = new HashMap();
            putShapeBounds(undoShapeMap, shapes);
        }
    }
    
    /**
     * store the current state of hyperlinkManager.
     * 
     * @param hlinkMgr current HlinkManager.
     */
    public final void setRedoHyperlinkManager(HyperlinkManager hlinkMgr) {
        // Copied for the same reason as the undo snapshot.
        this.redoHlinkMgr = hlinkMgr.copy();
    }
    
    
    /**
     * Save shapes's redo bounds.
     * 
     * @param shapes shapes need to save bounds. 
     */
    public final void setRedoShapeMap(List shapes) {
        // As with the undo map, only the first call records anything.
        if (redoShapeMap == null) {
            redoShapeMap = new HashMap();
            putShapeBounds(redoShapeMap, shapes);
        }
    }
}
