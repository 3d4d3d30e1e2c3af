/*
 * For each changed shape, notifies the slide document holder with change code 2, then updates the
 * editor's state manager once after the loop; an empty collection triggers only that update.
 */
package com.tf.thinkdroid.show;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.show.widget.ShapeChangeListener;

final class ShowEditorActivity$7
	implements ShapeChangeListener {
	final ShowEditorActivity editor;
	ShowEditorActivity$7(ShowEditorActivity editor1) {
		editor = editor1;
	}

	@Override
	public final void onShapesChanged(ShapeCollection shapes) {
		for (int i = 0; i < shapes.size(); i++) {
			IShape shape = shapes.getShape(i);
			editor.getSlideController().getDocumentHolder().notifyShapeChanged(shape, 2);
		}

		editor.getStateManager().update();
	}
}
