/*
 * Applies the width and height confirmed in a size dialog to a shape, working through the drawing
 * undo manager. The shape's cell-based bounds are converted to a view rectangle, resized,
 * converted back and set on the shape. After that the book view is redrawn and given focus.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.DialogInterface;

import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.undo.DrawingUndoManager;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.widget.OnSizeConfirmedListener;

import java.awt.Rectangle;

/**
 * OnSizeConfirmListener for ShapeProperty-based shape resizing.
 *
 */
final class ShapeResizeListener implements OnSizeConfirmedListener {

	private final ShapeSizeAction owner;

	IShape shape;

	ShapeResizeListener(ShapeSizeAction action, IShape s) {
		this.owner = action;
		shape = s;
	}

	@Override
	public void onPositive(DialogInterface dialog, int width, int height) {
		CalcEditorActivity editor = owner.getEditor();
		EditorBookView bookView = editor.getEditorBookView();
		// updates the anchor of the shape with the new size.
		Rectangle anchor = editor.getEditorBookView().toViewRect((ShapeBounds) shape.getBounds());

		// Only the size changes: x and y are kept, so the top-left corner stays put. Width and
		// height are taken in the same view units as the rectangle.
		anchor.width = width;
		anchor.height = height;
		
		DrawingUndoManager manager = editor.getDrawingUndoHelper();
		manager.reattach();
		
		shape.setBounds(bookView.toCellRect(anchor));

		manager.stopTracking();
		manager.flushEdit();
		
		editor.getEditorBookView().invalidate();
		bookView.requestFocus();
	}
}
