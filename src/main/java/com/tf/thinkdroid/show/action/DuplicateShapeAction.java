/*
 * Duplicates the editor's active shape on the active slide through the action delegator, passing
 * the document's paper size, then makes the copy the active shape; markModified reports a shape
 * change on the active slide.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.awt.Dimension;

public class DuplicateShapeAction extends ShowAction {

	public DuplicateShapeAction(ShowActivity activity, int actionId) {
		super(activity, actionId);
	}

	@Override
	protected boolean perform(final TFAction.Extras extras) {
		// The cast assumes the action runs in an editor activity; any other activity throws
		// ClassCastException.
		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		Dimension paperSize = activity.getCore().getDocument().getDocument().getPageSetup().getPaperSize();
		Slide container = activity.getActiveSlide();
		IShape original = activity.getActiveShape();
		
		boolean success = false;
		// Returns null if the shape could not be duplicated; the active shape then stays as it
		// was.
		IShape newShape = activity.getActionDelegator().duplicateShape(container, original, paperSize);
		
		if(newShape != null) {
			activity.getCore().setActiveShapeId(newShape.getShapeID());
			success = true;
		}
		
		// True only when a copy was made and selected.
		return success;
	}

	@Override
	protected void markModified() {
		ShowActivity activity = getActivity();
		Slide slide = activity.getActiveSlide();
		activity.getCore().getDocumentController().shapeChanged(slide);
	}

}
