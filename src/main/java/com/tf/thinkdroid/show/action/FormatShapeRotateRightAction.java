/*
 * Rotates the active shape 90 degrees to the right through the activity's action delegator. The
 * flow matches the left-rotate action: showContent calls onDecision at once, getTargets supplies
 * only the active shape, and commit forwards it with a positive angle. selectionToData yields null
 * because the angle is fixed and no selection data is used.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.ArrayList;
import java.util.List;

public class FormatShapeRotateRightAction extends FormatShapeAction<Object, Object> {

	/**
	 * rotate right 액션
	 * 
	 * @param activity Activity
	 * @param id action-id
	 */
	public FormatShapeRotateRightAction(ShowEditorActivity activity, int id) {
		super(activity, id);
	}

	/**
	 * 액션 수행후 팝업을 닫지 않는다.
	 */
	@Override
	protected void setPopupCloseExtra(TFAction.Extras extra) {
		extra.put("thinkdroid.action.closepopup", false);
	}

	@Override
	protected void showContent(Context context, Object object) {
		onDecision(object);
	}

	@Override
	protected Object selectionToData(Object object) {
		return null;
	}

	/**
	 * Builds a list of at most one shape. When nothing is active the result is null rather than an
	 * empty list.
	 */
	@Override
	protected List<IShape> getTargets() {
		
		final ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		IShape activeShape = activity.getActiveShape();
		List<IShape> shapes = null;
		if (activeShape != null) {
			shapes = new ArrayList<IShape>(1);
			shapes.add(activeShape);
		}
		return shapes;
	}

	@Override
	protected boolean commit(List<IShape> targets, Object data, TFAction.Extras extra) {
		
		final ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		final IShape[] shapeArray = targets.toArray(new IShape[targets.size()]);

		// The positive 90-degree angle makes this a right rotation; the left-rotate action passes
		// -90.0 to the same method. Whatever the delegator returns is reported as the commit
		// result.
		return activity.getActionDelegator().formatShapeRotate(shapeArray, 90.0);
	}
}
