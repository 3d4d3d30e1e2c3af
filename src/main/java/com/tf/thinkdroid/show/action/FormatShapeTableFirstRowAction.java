/*
 * Applies the first-row table format to the active shape through the action delegator, but only
 * for a table. There is no chooser step: showContent calls onDecision, and commit works from the
 * active shape rather than the target list.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.show.doc.table.ShowTableShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

public class FormatShapeTableFirstRowAction extends FormatShapeAction<Float, Integer> {

	public FormatShapeTableFirstRowAction(ShowEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

	@Override
	protected Float selectionToData(Integer selection) {
		return null;
	}

	@Override
	protected void showContent(Context context, Integer object) {
		onDecision(object);
	}

	@Override
	protected boolean commit(List<IShape> targets, Float data, TFAction.Extras extra) {
		
		final ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		IShape activeShape = activity.getActiveShape();
		if(activeShape instanceof ShowTableShape){
			ShowTableShape tableShape = (ShowTableShape) activeShape;
			activity.getActionDelegator().formatShapeTableFirstRow(tableShape);
		}
		// Always returns true, whether or not the format call was made.
		return true;
	}
}
