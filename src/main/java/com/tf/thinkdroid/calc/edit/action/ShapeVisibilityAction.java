/*
 * Shows a dialog of comment actions for the active cell of the editor's sheet and carries out the
 * chosen one as a drawing undo edit. doIt finds the comment at the active cell, or the first
 * comment inside the merged area holding it. It keeps that comment, the sheet, the comment manager
 * and the option labels in fields, then lists Edit (only when a comment was found), Remove, and
 * Show or Hide. onClick relies on those fields from the same doIt and matches the choice by
 * comparing resource strings. Each choice runs between beginEdit and commit on the activity's
 * DrawingUndoManager, followed by the book view's undo call and action bar refreshes.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.calc.doc.CalcSettings;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.EditorControlPanel;
import com.tf.thinkdroid.calc.edit.undo.CommentUndoListener;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.widget.ActionBarController;

import java.util.ArrayList;
import java.util.Iterator;

public final class ShapeVisibilityAction extends EditorControlPanel implements DialogInterface.OnClickListener{

	/**
	 * Set by doIt and read by onClick, so onClick must follow a doIt call.
	 */
	private CVSheet sheetDoc;
	private CommentManager drawingModel;
	private CommentInfo2 selectedObject;
	/**
	 * Item order here equals dialog order, so onClick's which indexes straight into this list.
	 */
	private ArrayList options;
	
	@Override
	protected final void doIt(ActionParams params) {
		CalcEditorActivity activity = getEditor();
		Resources res = getEditor().getResources();
		sheetDoc = getEditor().getBookView().getSheet();
		
		Selection2 selection = sheetDoc.getSelection();
		drawingModel = sheetDoc.getSheetView();
        
		selectedObject = null;
        options = new ArrayList();
		// Null unless the active cell lies in a merged area.
		CellRange merge = sheetDoc.mergedCells.getMergeAt(selection.getActiveRow(), selection.getActiveCol());
		Iterator iter = null;

		if (merge != null) {
			// Only the first comment found inside the merged area is used.
			iter = drawingModel.iterateIn(merge);
			if(iter.hasNext()){
			    selectedObject = (CommentInfo2)iter.next();
			}
		} else {
			selectedObject = drawingModel.findComment(selection.getActiveRow(), selection.getActiveCol());
		}

		if(selectedObject != null){
			options.add(res.getString(R.string.jbe_sheetXml_edit));
		}
		
		// Without a comment, the offered option follows the comment display setting.
		boolean isImageModel = (selectedObject != null) ? selectedObject.shape.isHidden() : !CalcPreferences.getCommentPolicy(getEditor()).equals("2");
		// Remove is offered even when no comment was found. For a hidden comment, Show follows.
		// With no comment and the policy "2", isImageModel is false, so Hide follows.
		options.add(res.getString(R.string.lbl_remove_memo));
		if(isImageModel){
			options.add(res.getString(R.string.jbe_sheetXml_show));
		}else{
			options.add(res.getString(R.string.jbe_sheetXml_hide));
		}
		
        String[] items = (String[]) options.toArray(new String[options.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.showHide_shape);
        builder.setItems(items, this);
        final AlertDialog visibilityOptionDialog = builder.create();
        visibilityOptionDialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Labels are compared as text, so each branch below matches its resource string exactly
		// once.
		String selectedMenu = (String) options.get(which);
		Resources res = getEditor().getResources();
		Selection2 selection = sheetDoc.getSelection();
		CalcEditorActivity activity = getEditor();
		EditorBookView bv = activity.getEditorBookView();
		
		bv.clearUndoHistory();
		DrawingUndoManager dum = activity.getDrawingUndoManager();		
		// Every change below lands in one compound edit that is committed at the end.
		dum.beginEdit();
		
		if (res.getString(R.string.jbe_sheetXml_edit).equals(selectedMenu)){
            // selectedObject is non-null here because Edit is listed only when a comment was
            // found.
            selectedObject.shape.setSelected(true);
            firePropertyChange(this, "shapeSelectionUpdate", null, null);
            firePropertyChange(sheetDoc, "shapeTextEditStarted", null, selectedObject.shape);
		} else if (res.getString(R.string.lbl_remove_memo).equals(selectedMenu)) {
			
		    int rangeCount = selection.getRangeCount();
	        EditorBookView bookView = getEditor().getBookView();
	        // The listener is attached only during removal, so each removal is recorded into the
	        // current compound edit.
	        CommentUndoListener undoListener = new CommentUndoListener(drawingModel, dum.getCompoundEdit());
			drawingModel.addListener(undoListener);
			
	        for (int i = 0; i < rangeCount; i++) {
	            // Runs once for each selected range, not just the active one.
	            drawingModel.removeOutside(selection.getRange(i), null);
	        }
			
			drawingModel.removeListener(undoListener);
			
			ActionParams params = new ActionParams();
			params.put("row", selection.getActiveRow());
            params.put("col", selection.getActiveCol());
			// Action 2 is then performed with the active row and column.
			activity.getPresenter().performAction(2, params);
		} else if (res.getString(R.string.jbe_sheetXml_show).equals(selectedMenu)) {
			// With a single cell and a comment, only that comment changes; otherwise every comment
			// in the active range does.
			if(selection.isSingleCellSelected() && selectedObject != null){
    			selectedObject.shape.setHidden(false);
                firePropertyChange(this, "shapeSelectionUpdate", null, null);				
			} else {
				setRowsHidden(selection, false);
			}
		} else if (res.getString(R.string.jbe_sheetXml_hide).equals(selectedMenu)) {
			if(selection.isSingleCellSelected() && selectedObject != null){
				selectedObject.shape.setHidden(true);				
			} else {
				setRowsHidden(selection, true);
			}
                // Fired only after a Hide choice.
                firePropertyChange(this, "selction", null, null);
		}
		
		// endEdit must precede commit so the compound edit is closed before it is stored.
		dum.endEdit();
		dum.commit();
		bv.undo();
		
		// Controllers 8 and 9 are refreshed to reflect the new comment state.
		getEditor().getActionController2().getController(8).refresh();
        getEditor().getActionController2().getController(9).refresh();
        getActionbarManager().refresh();
	}

    /**
     * Covers only the active range, even when several ranges are selected.
     */
    private void setRowsHidden(Selection2 selection, boolean isHidden) {
        Iterator iter = drawingModel.iterateIn(selection.getActiveRange());
		while(iter.hasNext()){
			CommentInfo2 cInfo = (CommentInfo2)iter.next();
			cInfo.shape.setHidden(isHidden);
		}
    }
	
	/**
     * To a customized Action
     * 
     * @param editor The parent of the option dialog
     * @param actionID Not used
     */
    public ShapeVisibilityAction(TFActivity editor, int actionID) {
        // No controllers are passed, unlike the other actions.
        super(editor, R.id.action_visible_shape);
    } 
}
