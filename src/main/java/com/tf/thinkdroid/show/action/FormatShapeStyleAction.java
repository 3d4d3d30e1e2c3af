/*
 * Applies a preset shape style, picked from a popup chooser, to every target shape as one undoable
 * edit. showContent fills the action bar's sub-container with the chooser's views instead of
 * deciding at once. commit later reads the chooser's result intent and result code from the
 * extras. It applies the chosen style index shape by shape between beginEdit and endEdit of the
 * drawing undo manager, then commits, and records a SHAPE_STYLE action type when a shape changed.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.popup.ShapeStyleChooser;
import com.tf.thinkdroid.drawing.util.ShapeStyleUtil;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.ShowUndoSupport;

import java.util.ArrayList;
import java.util.List;

public class FormatShapeStyleAction extends FormatShapeAction<Float, Integer> {


	public FormatShapeStyleAction(ShowEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

	@Override
	protected Float selectionToData(Integer selection) {
		return null;
	}

	@Override
	protected void setPopupCloseExtra(TFAction.Extras extra) {
		extra.put("thinkdroid.action.closepopup", false);
	}

	@Override
	protected void showContent(Context context, Integer integer) {
		// Builds the chooser views for this action ID and hands them to the action bar; no shape
		// is changed here.
		ArrayList<View> views = ShapeStyleChooser.createPopupView(getActivity(), getActionID());
		getActionbarManager().getSubContainer().addContents(views);
	}

	@Override
	protected boolean commit(List<IShape> targets, Float dunno, TFAction.Extras extra) {
		
		boolean nowShape = false;
		// A null or empty target list skips everything and returns false.
		if (targets != null && !targets.isEmpty()) {
			Intent intent = getExtraIntent(extra);
			Integer resultCode = getExtraResultCode(extra);
            // Styling proceeds only with a result intent and a result code of RESULT_OK. A
            // cancelled chooser or a missing intent leaves the shapes unchanged and returns false.
            if (intent != null && resultCode != null && resultCode == Activity.RESULT_OK) {
                // -1 is used when the intent carries no shapeStyle extra, and that index is passed
                // to ShapeStyleChooser.getShapeStyle unchanged.
                int shapeStyleIndex = intent.getIntExtra("shapeStyle", -1);
            	IShape[] shapeArray = targets.toArray(new IShape[targets.size()]);
            	
            	final ShowEditorActivity activity = (ShowEditorActivity) getActivity();
            	ShowUndoSupport undoSupport = activity.getShowAndroidUndoContext().getUndoSupport();
            	// One beginEdit/endEdit pair around the loop lets a single undo revert every
            	// target. For example, three shapes given style index 4 change together and revert
            	// as one step.
            	undoSupport.getDrawingUndoManager().beginEdit();
            	for (int ii = 0; ii < shapeArray.length; ii++) {
            		IShape baseShape = shapeArray[ii];
            		ShapeStyleUtil.adjustShapeStyle(baseShape, ShapeStyleChooser.getShapeStyle(shapeStyleIndex));
            		nowShape = true;
            	}
            	if (undoSupport != null) {
            		undoSupport.getDrawingUndoManager().endEdit();
            		undoSupport.getDrawingUndoManager().commit();
            	}
            }
            // The action type is set only after at least one shape was styled, matching the true
            // result.
            if(nowShape){
            	setExtraActionType(extra, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
       }
		
		return nowShape;
	}
}
