/*
 * Reacts to a change in the selected shapes. It records the new selection's shape IDs in the slide
 * controller without notifying, and it cancels any pending state. It then refreshes the editing
 * state when the shape being edited was the first shape of the old selection.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.common.widget.track.TargetChangeListener;

import java.util.ArrayList;

final class ShowEditorActivity$8
	implements TargetChangeListener {
	final ShowEditorActivity editor;

	ShowEditorActivity$8(ShowEditorActivity editor1) {
		editor = editor1;
	}

	@Override
	public final void onTargetChange(Object oldTarget, Object newTarget) {
		ShapeCollection oldcollection = (ShapeCollection) oldTarget;
		ShapeCollection newcollection = (ShapeCollection) newTarget;
		ArrayList list = null;
		// A null new target sends a null list rather than an empty one; otherwise the IDs are
		// boxed as Long in selection order.
		if (newcollection != null) {
			list = new ArrayList();
			for (int i = 0; i < newcollection.size(); i++) {
	            Long shapeId = Long.valueOf(newcollection.getShape(i).getShapeID());
	            list.add(shapeId);
	        }
		}
		
		editor.slideController.setSelectedShapes(list, false);
		if (editor.getStateManager().isPending())
			editor.getStateManager().cancel();
		
		if (editor.getStateManager().isEditing()) {
		    IShape newshape = editor.getStateManager().getEditingShape();
			// Only the first shape of the old collection is compared with the shape being edited.
			if (oldcollection != null && oldcollection.size() > 0
					&& newshape.equals(oldcollection.getShape(0)))
				editor.getStateManager().update();
		}
	}
}
