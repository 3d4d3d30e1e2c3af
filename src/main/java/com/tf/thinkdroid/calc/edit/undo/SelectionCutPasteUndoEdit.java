/*
 * Records a cut-and-paste of a cell selection and replays it in both directions; the target range
 * may be on the source sheet or on another sheet. The constructor copies the source range,
 * snapshots the target range before it is overwritten, and snapshots the list passed as feList.
 * Undo first pastes the source snapshot (clonedSrcRange) back into the source range. It then
 * clears the target, pastes the target snapshot into it, and restores conditional formats before
 * finishing through onPasted. Redo pastes the source snapshot onto the target again and swaps the
 * rule lists the other way.
 */
package com.tf.thinkdroid.calc.edit.undo;

import com.tf.base.TFLog;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.RangeFormatter;
import com.tf.calc.doc.edit.RangeContext;
import com.tf.calc.doc.edit.RangeView;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.ChartObjectList;
import com.tf.cvcalc.doc.CommentList;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.ConditionalFormatRule;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.FormulaKey;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.edit.EditRangeChecker;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CVEvent;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcPasteTask;
import com.tf.thinkdroid.calc.edit.SelectionPaster;
import com.tf.thinkdroid.calc.edit.copypaste.ClipboardContext;
import com.tf.thinkdroid.calc.edit.copypaste.CommandParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SelectionCutPasteUndoEdit extends PasteUndoEdit implements SheetScopedEdit {

	protected CVSheet srcSheet;
	protected CellRange srcRange;
	private RangeEntryList arrayFormulaMgr;
	/**
	 * Merged ranges whose cells onPasted redraws after an undo; either array may be null or empty,
	 * and then its refresh is skipped.
	 */
	public CellRange[] crossContainedMergedRanges;
	public CellRange[] crashedTargetMergedRanges;
	public List removedShapes;
	
	/**
	 * Comments added back to the source sheet after pasteRange removes those overlapping the
	 * source range; targetHlinkList plays the same role for the target sheet.
	 */
	public List srcHlinkList;
	public List targetHlinkList;
    protected RangeView clonedTargetRange;
    /**
     * Flags passed as the first ClipboardContext argument when undo pastes the source snapshot
     * back.
     */
    protected int method;
    
    /**
     * Undo removes the after lists and adds the before lists on the source and target sheets, and
     * redo does the reverse; a null list is skipped.
     */
    private ArrayList srcBeforeRules; // CFs before command execution
	private ArrayList srcAfterRules; // CFs after command execution
    private ArrayList targetBeforeRules; // CFs before command execution
	private ArrayList targetAfterRules; // CFs after command execution
    private HashMap cutGroups = new HashMap();
    
	private CFRemoveRulesUndoEdit cfClearUndoEdit = null;
	private ListSnapshotEdit feRecovery;

	protected int srcActiveCol;
	protected int srcActiveRow;
	
    public SelectionCutPasteUndoEdit(CalcEditorActivity editorActivity, int flags, CVSheet srcSheet, CVSheet targetSheet, RangeView sourceRangeView, CellRange targetRange, List feList){
        super("selection paste undo !", editorActivity, targetSheet, new Selection2(targetRange), sourceRangeView);
        this.method = flags;
        this.srcSheet = srcSheet;
        
        // Copied so the stored source bounds do not follow later changes to the view's range.
        srcRange = sourceRangeView.getRange().copy();
        applyPaste();
        
        // Snapshotted here and restored by onPasted after an undo.
        feRecovery = new ListSnapshotEdit((CalcWorkbook) srcSheet.getWorkbook(), feList);
    }
    
	private static  CommandParams createOptions(boolean forward)   {
		CommandParams params = new CommandParams(false);
		return params;
	}

    @Override
    protected final void applyPaste(){
        // Captures the target cells as they are now; undo later clears the target and pastes this
        // copy back.
        clonedTargetRange = new RangeContext(getSheet(), getActiveRange());
    }
    
    @Override
    protected final void pasteRange(CVSheet targetSheet, RangeView rangeView){
        final CellRange tRange = rangeView.getRangeCopy();
        
        CellRange excludeRange = null;
        // if the source is on the target sheet and the source range intersects the target range
        if (srcSheet == getSheet() && srcRange.overlaps(tRange)) {
            excludeRange = new CellRange();
            excludeRange.intersectWith(srcRange, tRange);
        }
        final CellRange range = rangeView.getRange();
    	
        // The context names the target sheet itself with rangeView as its document, so the saved
        // target snapshot is pasted back in place.
        ClipboardContext source = new ClipboardContext(0, 
            getPasteType(targetSheet.getWorkbook(), range));
        source.setValue(2130706433, targetSheet.getWorkbook());
        source.setValue(2130706434, targetSheet);
        source.setValue(2130706435, new CellRange[]{range.copy()});
        source.document = rangeView;

        final CommandParams sourceOption = createOptions(false);
        sourceOption.setProperty("book", targetSheet.getWorkbook());
        sourceOption.setProperty("sheet", targetSheet);
        
        sourceOption.markUndoRedo(true);
        sourceOption.markUndoNotRedo(true);
        sourceOption.setProperty("ranges", new CellRange[]{range.copy()});
        // exceptRange is set only in the overlapping same-sheet case; otherwise excludeRange stays
        // null and is not passed.
        if (srcSheet == targetSheet && srcRange.overlaps(range)) {
        	sourceOption.setProperty("exceptRange", excludeRange);
        }
        final CalcPasteTask paste = new CalcPasteTask(activity, source);
        paste.execute(sourceOption);
        
        CVSheet ts = getSheet();
        CellRange tr = getActiveRange();
        
        CommentList cmtList = srcSheet.commentList;
        CommentList cmtList2 = ts.commentList;
	    // Walks backwards so removeAt does not shift entries not yet visited. Every source comment
	    // overlapping the source range is dropped before the saved ones are added.
	    for (int i = cmtList.size()-1; i >= 0; i--) {
	    	CellComment cmt = cmtList.get(i);
	    	if (cmt.range.overlaps(srcRange)) {
	    		cmtList.removeAt(i);
	    	}
	    }
	    
	    if (srcHlinkList != null) {
	    	for (int i = 0, size = srcHlinkList.size(); i < size; i++) {
	    		CellComment cmt = (CellComment) srcHlinkList.get(i);
	    		cmtList.add(cmt);
	    	}
	    }
	    
	    // The same removal and re-add is done for the target sheet, using the active range.
	    for (int i = cmtList2.size()-1; i >= 0; i--) {
	    	CellComment cmt = cmtList2.get(i);
	    	if (cmt.range.overlaps(tr)) {
	    		cmtList2.removeAt(i);
	    	}
	    }
	    
	    if (targetHlinkList != null) {
	    	for (int i = 0, size = targetHlinkList.size(); i < size; i++) {
	    		CellComment cmt = (CellComment) targetHlinkList.get(i);
	    		cmtList2.add(cmt);
	    	}
	    }
    }
    
    @Override
    protected final void onPasted(){
        CVSheet ts = getSheet();
        
        final CellRange tRange = getActiveRange();
        
        // Skipped when no array formulas were recorded. Otherwise the formulas filterWithin
        // returns for the target range leave the target sheet, and clones of the recorded entries
        // go to the source sheet, so the recorded list itself is never installed.
        if(arrayFormulaMgr != null){
            // remove the array formulas within the target range
            RangeEntryList currManager = ((CalcSheet)ts).getArrayFormulaManager();
            RangeEntryList within = currManager.filterWithin(tRange);
            currManager.removeAll(within);

            // add copies of the previously stored array formulas to the source
            RangeEntryList mgr = ((CalcSheet)srcSheet).getArrayFormulaManager();
            ArrayList list = new ArrayList();
            if (arrayFormulaMgr.entries.size() > 0) {
                for (int i = 0; i < arrayFormulaMgr.entries.size(); i++) {
                    list.add(((FormulaKey) arrayFormulaMgr.entries.get(i)).clone());
                }
            }
            mgr.addAll(new RangeEntryList(list));
        }
        
        final RangeFormatter rangeFormatter = ((CalcSheet)ts).formatter;
        if(this.crossContainedMergedRanges != null && this.crossContainedMergedRanges.length > 0){
			// Each loop has its own try: an exception stops the remaining refreshes of that array
			// and is logged, but the rest of onPasted still runs.
			try{
				for(int i = 0; i < this.crossContainedMergedRanges.length; i++)
					rangeFormatter.refreshCell(this.crossContainedMergedRanges[i]);
			} catch (Exception e){
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
        }
        
        if(this.crashedTargetMergedRanges != null && this.crashedTargetMergedRanges.length > 0){
			try{
				for(int i = 0; i < this.crashedTargetMergedRanges.length; i++)
					rangeFormatter.refreshCell(this.crashedTargetMergedRanges[i]);
			} catch (Exception e){
				TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
			}
        }
        
        // Only when the sheets differ, shapes held by the source snapshot are added back to the
        // source sheet's view; clonedSrcRange must then be a RangeContext.
        if(srcSheet != ts){
        	RangeContext rangeContext = (RangeContext) clonedSrcRange;
            int numShape = (rangeContext.shapes != null) ? rangeContext.shapes.length : 0;
            if(numShape > 0){
                CommentManager shapeManager = srcSheet.getSheetView();
                for(int i = 0; i < rangeContext.shapes.length; i++){
                    shapeManager.addShape(rangeContext.shapes[i]);
                }
            }
        }
        
		CalcSheet sheet = (CalcSheet)srcSheet;
		sheet.refreshRange(srcRange.startRow, srcRange.endRow);
		
		sheet = (CalcSheet)ts;
		sheet.refreshRange(tRange.startRow, tRange.endRow);
		
		// Restored after both sheets are refreshed and before the move is reported.
		feRecovery.restore();
        
		// A CircularRefException from rangeMoved is ignored, so notifyChanged still runs.
		try {
			((CalcSheet)srcSheet).getCalcListener().rangeMoved((CalcSheet)srcSheet, srcRange, 
	                sheet, tRange, true);
		} catch (CircularRefException e) { }
        
        notifyChanged();
    }

    @Override
    protected final void pasteRanges(CVSheet targetSheet, CellRange[] targetRanges){
        // targetRanges must be non-empty, since its first element picks the paste type. The
        // content pasted is the source snapshot, described as coming from the source sheet and
        // range.
        ClipboardContext source = new ClipboardContext(0, 
            getPasteType(targetSheet.getWorkbook(), targetRanges[0]));
        
        source.setValue(2130706433, srcSheet.getWorkbook());
        source.setValue(2130706434, srcSheet);
        source.setValue(2130706435, new CellRange[]{srcRange.copy()});
        source.document = clonedSrcRange;
        
        final CommandParams sourceOption = createOptions(false);
        sourceOption.setProperty("book", targetSheet.getWorkbook());
        sourceOption.setProperty("sheet", targetSheet);
        sourceOption.setProperty("ranges", targetRanges);
        sourceOption.markUndoRedo(true);

        final SelectionPaster paste = new SelectionPaster(activity, source);
        paste.execute(sourceOption);
    }
    
    // restores the source and target ranges as they were before the cut and paste
    @Override
    public final void undo(){
        super.undo();
        
        CVSheet destSheet = getSheet();
        CellRange destRange = getActiveRange();

        // paste
        ClipboardContext source = new ClipboardContext(method, getPasteType(destSheet.getWorkbook(), destRange));
        source.setValue(2130706433, getSheet().getWorkbook());
        source.setValue(2130706434, destSheet);
        source.setValue(2130706435, new CellRange[]{destRange});
        source.document = clonedSrcRange;
        
        final CommandParams optionRedo = new CommandParams(false);
        optionRedo.setProperty("book", srcSheet.getWorkbook());
        optionRedo.setProperty("sheet", srcSheet);
        optionRedo.setProperty("exceptShapes", new Object());
        optionRedo.setProperty("ranges", new CellRange[]{srcRange});
        optionRedo.markUndoRedo(true);
        optionRedo.markUndoNotRedo(true);
        
        final SelectionPaster paste = new SelectionPaster(activity, source);
        paste.execute(optionRedo);
        
        CVSheet sheet = srcSheet;
        CellRange[] ranges = new CellRange[]{
        	srcRange.copy()};
        
        // A "cut" event for the source range is sent to the activity once the source cells are
        // back.
        ClipboardContext originalContext = new ClipboardContext(1, 
        		EditRangeChecker.checkRanges(sheet, ranges));
        originalContext.setValue(2130706433, sheet.getWorkbook());
        originalContext.setValue(2130706434, sheet);
        originalContext.setValue(2130706435, ranges);
    	CVEvent oEvent = new CVEvent(this, "cut", null, originalContext);
    	activity.propertyChange(oEvent);
        
    	sheet = getSheet();
    	
        // The target is cleared first, so cells missing from the snapshot do not remain.
        // pasteRange then writes the snapshot and resets the comments.
        CellRange range = clonedTargetRange.getRange().copy();
        sheet.getRangeManager().clearRange(range);
        
        // pasteRange
        
        pasteRange(sheet, clonedTargetRange);
        
        // Rules are restored before onPasted, so its row refreshes and listener call happen after
        // cells and formats are back.
        restoreRules();
        
        // onPasted
        
        onPasted();
    }
    
	/**
	 * Each sheet's after-list rules are removed from its conditional formats and its before-list
	 * rules are added back. A sheet's list is re-sorted only when its before list is non-null.
	 */
	private void restoreRules()  {
		//	restore
		if (cfClearUndoEdit != null) {
			cfClearUndoEdit.a();
		}
		
		CVSheet tSheet = getSheet();
		
		ChartObjectList cfList = srcSheet.conditionalFormats;
		ChartObjectList cfList2 = tSheet.conditionalFormats;
		
		int i, size  = 0;
		if (srcAfterRules != null) {
			for (i=0, size =  srcAfterRules.size(); i < size; i++) {
				ConditionalFormatRule cfRule = (ConditionalFormatRule) srcAfterRules.get(i);
				cfList.removeObject(cfRule);
			}
		}
		
		if (targetAfterRules != null) {
			for (i=0, size = targetAfterRules.size(); i < size; i++) {
				ConditionalFormatRule cfRule = (ConditionalFormatRule) targetAfterRules.get(i);
				cfList2.removeObject(cfRule);
			}
		}
		
		if (srcBeforeRules != null) {
			for (i=0, size = srcBeforeRules.size(); i < size; i++) {
				ConditionalFormatRule cfRule = (ConditionalFormatRule) srcBeforeRules.get(i);
				cfList.addObject(cfRule, false);
			}
			
			java.util.Collections.sort(cfList.objects);
		}
		
		if (targetBeforeRules != null) {
			for (i=0, size = targetBeforeRules.size(); i < size; i++) {
				ConditionalFormatRule cfRule = (ConditionalFormatRule) targetBeforeRules.get(i);
				cfList2.addObject(cfRule, false);
			}
			
			java.util.Collections.sort(cfList2.objects);
		}
	}
	
    // pastes the cut source range onto the target range again
    @Override
    public final void redo(){
        super.redo();
        
    	CVSheet targetSheet = getSheet();
        CellRange targetRange = getActiveRange();
        
    	CellRange[] tRanges = new CellRange[]{
        	getActiveRange()};
    	
        // Redo reuses the source snapshot rather than reading the source cells, pasting it over
        // the whole active range.
        pasteRanges(targetSheet, tRanges);
        
        if(cfClearUndoEdit != null){
            cfClearUndoEdit.b();
        }
        
		ChartObjectList cfList = srcSheet.conditionalFormats;
		ChartObjectList cfList2 = targetSheet.conditionalFormats;
		
		int i, size = 0;
		// Mirror of restoreRules: before lists come out and after lists go in, with the same null
		// checks and sorting.
		if (srcBeforeRules != null) {
			for (i=0, size =  srcBeforeRules.size(); i < size; i++) {
				ConditionalFormatRule cfRule = (ConditionalFormatRule) srcBeforeRules.get(i);
				cfList.removeObject(cfRule);
			}
		}
		
		if (targetBeforeRules != null) {
			for (i=0, size = targetBeforeRules.size(); i < size; i++) {
				ConditionalFormatRule cfRule = (ConditionalFormatRule) targetBeforeRules.get(i);
				cfList2.removeObject(cfRule);
			}
		}
		
		if (srcAfterRules != null) {
			for (i=0, size = srcAfterRules.size(); i < size; i++) {
				ConditionalFormatRule cfRule = (ConditionalFormatRule) srcAfterRules.get(i);
				cfList.addObject(cfRule, false);
			}
			
			java.util.Collections.sort(cfList.objects);
		}
		
		if (targetAfterRules != null) {
			for (i=0, size = targetAfterRules.size(); i < size; i++) {
				ConditionalFormatRule cfRule = (ConditionalFormatRule) targetAfterRules.get(i);
				cfList2.addObject(cfRule, false);
			}
			
			java.util.Collections.sort(cfList2.objects);
		}
        
        CalcSheet sheet = (CalcSheet)srcSheet;
		sheet.refreshRange(srcRange.startRow, srcRange.endRow);
		
		sheet = (CalcSheet)targetSheet;
		sheet.refreshRange(targetRange.startRow, targetRange.endRow);

		// The copy state is cleared only after the paste, rule swap and row refreshes are done.
		activity.clearCopyState();
        notifyChanged();
    }
    
	public final CellRange[] getSourceRanges(){
		// Returns a copy so callers cannot alter the stored source range.
		return new CellRange[]{srcRange.copy()};
	}
}
