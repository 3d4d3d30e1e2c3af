/*
 * Inserts one shape that ShapeFactory builds from the returned intent onto the active slide. The
 * intent comes from IntentUtils.createInsertShapeIntent, and InsertShapeAction.performOnOK fits,
 * offsets and registers the shape under one undo edit.
 */
package com.tf.thinkdroid.show.action;

import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.drawing.edit.ShapeFactory;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * Action for inserting a shape described by an intent.
 * 
 */
public final class InsertShapeFromIntentAction extends InsertShapeAction {

	/**
	 * @param id ignored; the action uses its own ID.
	 */
	public InsertShapeFromIntentAction(ShowEditorActivity activity, int id) {
		super(activity, 2131493136);
	}
	@Override
	protected final ShapeCollection createShapes(Intent data) {
        // Returns null rather than an empty range when no shape was made, so performOnOK records
        // no change.
        ShapeCollection shapes = null;
        Slide slide = ((ShowEditorActivity)getShowActivity()).getSlideController().getActiveSlide();
        IShape shape = ShapeFactory.createShapeFromIntent(slide, data);
        if (shape != null) {
	        shapes = new ShapeRange();
		    shapes.add(shape);
		}
		return shapes;
	}
	
	@Override
	public final void action(ActionParams actionParams) {
		// The popup view manager is refreshed once the inherited action returns.
		super.action(actionParams);
        ShowEditorActivity activity= (ShowEditorActivity)getShowActivity();
        activity.getSpopupViewManager().refresh();
	}

	@Override
	protected final Intent createIntent() {
		// The intent is built from the application context.
		return IntentUtils.createInsertShapeIntent(getShowActivity().getApplicationContext());
	}
}
