/*
 * Toggles an auto filter on the active sheet. When the sheet's dataSource is null, it builds a
 * filter over the used range around a single-range selection; otherwise it clears the existing
 * filter and sets dataSource to null. Both branches clear the view's undo history, capture an
 * AutoFilterItemEdit before and after the change, add it to the view, call undo, and update the
 * action's label. After either branch, cell-content and filter-condition events fire, and actions
 * and toolbars are refreshed.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.calc.doc.RowArray;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.RangeExpander;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.AutoFilterItemEdit;
import com.tf.thinkdroid.calc.edit.util.AutoFillHelper;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.ActionBarController;

/**
 * This class is processing auto filter apply.
 * 
 */
public final class AutoFilterToggleAction extends EditorControlPanel {
    
    // constructor
    public AutoFilterToggleAction(TFActivity activity, int resId) {
        // The action id is fixed here; the resId argument does not affect it.
        super(activity, 2131493620);
    }
    
    @Override
    protected final void doIt(ActionParams p) {
        CalcEditorActivity editor = getEditor();
        EditorBookView view = editor.getEditorBookView();
		
        // On and off labels are read from resources. filterOn is used only in the enabling branch
        // and filterOff only in the removal branch.
        String filterOn = editor.getResources().getString(2131166822);
        String filterOff = editor.getResources().getString(2131166821);
        
        ActionBarController actionbarManager = editor.getActionbarManager();
        
        // clean stays false and becomes the last argument of the removal edit. The enabling edit
        // passes true in that position.
        boolean clean = false;
        CVSheet sheetList = editor.getDocument().getActiveSheet2();
    	// A null dataSource means no filter is applied, which selects the enabling branch.
    	AutoFilter appliedFilter = sheetList.dataSource;
    	
        if (appliedFilter == null) {
			Selection2 sel = sheetList.getSelection();
			// A filter needs one range, so a multi-range selection shows a toast and returns
			// before the sheet or undo history is touched.
			if (sel.getRangeCount() > 1) {
				editor.showToast(editor.getResources().getString(2131166823), false);
				return;
			} else {
				RangeExpander expander = new RangeExpander();
				expander.setSheet(sheetList);
				// findUsedRange is given a duplicate of the selection. A null result also shows
				// the toast and returns.
				CellRange range = expander.findUsedRange(sel.duplicate());
				if (range == null) {
					editor.showToast(editor.getResources().getString(2131166823), false);
					return;
				} else {
					Selection2 s = sel.duplicate();
					// The edit gets its own duplicate, reset to the found range, so the sheet's
					// live selection keeps its original bounds.
					s.setRangeAndReset(range.startRow, range.startCol, range.endRow, range.endCol);
					
		    		view.clearUndoHistory();

		    		@SuppressWarnings("rawtypes")
		    		AutoFilterItemEdit edit =
		    			new AutoFilterItemEdit(editor, sheetList, s, range.startRow, range.endRow, true);
		    		// Pre-state is captured before dataSource is replaced, so the edit sees the
		    		// sheet without a filter.
		    		edit.capturePreState();

					// change dataSource
					sheetList.dataSource = new RowArray(sheetList, range, true);

		    		// After-state is captured once the new RowArray is set. The edit is then added
		    		// and undo is called on the view, in that order.
		    		edit.captureState();
		    		view.addEdit(edit);
		    		view.undo();
		    		
		    		// Both the action bar title and the presenter item value switch to the on
		    		// label.
		    		actionbarManager.setItemTitle(getActionID(), filterOn);
		    		editor.getPresenter().editorView.setItemValue(getActionID(), filterOn);
		    		editor.refreshSheetView();
				}
			}
		} else {
			
			// The sheet is taken from the filter itself. The events fired at the end use this
			// sheet.
			sheetList = appliedFilter.getSheet();
			CellRange rangeToClean = appliedFilter.getExtendedRange();
			// The range is widened one row upward when possible: startRow 5 becomes 4, while 0
			// stays 0.
			rangeToClean.setStartRow(rangeToClean.startRow > 0 ? rangeToClean.startRow - 1 : rangeToClean.startRow );
			Selection2 undoSel = new Selection2(CoordinateUtil.getSheetIndex(sheetList), rangeToClean);	
			view.clearUndoHistory();
			
			@SuppressWarnings("rawtypes")
			AutoFilterItemEdit edit = new AutoFilterItemEdit(editor, sheetList, undoSel, rangeToClean.startRow, rangeToClean.endRow, clean);
    		// Pre-state is captured before clearFilter runs and before dataSource is nulled.
    		edit.capturePreState();
			
    		// remove autofilter
			appliedFilter.clearFilter();
		    sheetList.dataSource = null;
		    
		    edit.captureState();
			view.addEdit(edit);
			view.undo();
			
			// Only the presenter item value changes here, not the action bar title. The side list
			// is hidden after the refresh.
			editor.getPresenter().editorView.setItemValue(getActionID(), filterOff);
			editor.refreshSheetView();
			editor.setSideListVisible(false);
		}
		
        // Runs after both branches. In the removal branch sheetList has been replaced by the
        // filter's sheet.
        firePropertyChange(sheetList, "cellContent", null, sheetList.getSelection());
        firePropertyChange(sheetList, "autofilterConditionChanged", null, null);
        editor.refreshActions();
		AutoFillHelper.refreshToolbars(editor);
    }
}
