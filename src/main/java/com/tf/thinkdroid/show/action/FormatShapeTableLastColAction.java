/*
 * Applies the last-column formatting to the active table through the action delegator, without a
 * dialog. showContent passes the selection straight to onDecision, and selectionToData yields
 * null, so commit reads the table from the activity rather than from its data.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

/**
 * This action formats the last column of the active table.
 */
public class FormatShapeTableLastColAction extends FormatShapeAction<Float, Integer> {

	public FormatShapeTableLastColAction(ShowEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected Float selectionToData(Integer selection) {
		return null;
	}

	@Override
	protected void showContent(Context context, Integer selection) {
		onDecision(selection);
	}

	@Override
	protected boolean commit(List<IShape> targets, Float startData, TFAction.Extras extras) {
		
		ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        IShape shape = activity.getActiveShape();  
        
        if(shape instanceof ShowTableShape) {
            
            ShowTableShape tblShape = (ShowTableShape)shape;
            
            activity.getActionDelegator().formatShapeTableLastCol(tblShape);
        }

		// Returns true even when the active shape is not a table and nothing changed.
		return true;
	}

}
