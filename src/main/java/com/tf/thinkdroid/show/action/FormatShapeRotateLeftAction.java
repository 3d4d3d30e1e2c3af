/*
 * Rotates the editor's active shape 90 degrees to the left each time the action runs. showContent
 * shows no chooser and calls onDecision at once. getTargets wraps the single active shape in a
 * list, and commit passes that list as an array to the activity's action delegator with an angle
 * of -90. The close-popup extra is put as false.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.ArrayList;
import java.util.List;

public class FormatShapeRotateLeftAction extends FormatShapeAction<Object, Object> {

	public FormatShapeRotateLeftAction(ShowEditorActivity activity, int actionID) {
		super(activity, actionID);
	}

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
	 * Returns null, not an empty list, when no shape is active; otherwise it returns a one-element
	 * list holding only the active shape.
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

		// The negative angle is the only difference from the right-rotate action, which passes
		// 90.0 to the same delegator call. The delegator's boolean becomes the commit result.
		return activity.getActionDelegator().formatShapeRotate(shapeArray, -90.0);
	}
}
