package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeRange;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the shape format actions. Shape format actions have four
 * methods: <ul> <li>{@link #getTargets} : Obtains the format target shapes.
 * <li>{@link #commit} : Commits the change to the shapes. <li>
 * {@link #getData} : Obtains the current value to set
 * <li>{@link #selectionToData} : Converts the selected value to the data object. </ul>
 * 
 * @param Data
 *            Data Object
 * @param Selection
 *            Selection value
 */
public abstract class FormatShapeAction<Data, Selection> extends
		FormatAction<IShape, Data, Selection> {

	protected FormatShapeAction(ShowEditorActivity activity, int actionId) {
		super(activity, actionId);
	}

	/**
	 * Runs the action without closing the popup.
	 */
	@Override
	public void onClick(View v) {
		final TFAction.Extras extras = new TFAction.Extras();
		setExtraClosePopup(extras, false);
		action(extras);
	}

	/**
	 * Returns the leaf shapes of the active shape, or {@code null} if there is
	 * no active shape.
	 * 
	 */
	@Override
	protected List<IShape> getTargets() {
		List<IShape> shapes = null;

		ShowEditorActivity activity = (ShowEditorActivity) getActivity();
		
		IShape activeShape = activity.getActiveShape();
		if (activeShape != null) {
			shapes = new ArrayList<IShape>(1);
			// Group shapes are broken down into their leaf shapes, so one format change reaches
			// every shape in a group.
			getShapes(shapes, activeShape, true);
		}

		return shapes;
	}

	private static void getShapes(List<IShape> shapes, IShape shape,
			boolean leaves) {
		if (shape != null) {
			// The list is a local copy of the reference, so a list made here never gets back to
			// the caller; getTargets always passes one in.
			if (shapes == null) {
				shapes = new ArrayList<IShape>(1);
			}

			if (shape instanceof GroupShape) {
				GroupShape groupShape = (GroupShape) shape;
				ShapeRange range = groupShape.getChildren();
				int size = range.size();
				for (int j = 0; j < size; j++) {
					getShapes(shapes, range.get(j), leaves);
				}
			} else {
				shapes.add(shape);
			}
		}
	}

	@Override
	protected boolean runOnUnchecked(final com.tf.thinkdroid.common.app.ActionParams params) {
		boolean committed = super.runOnUnchecked(params);
		if (committed) {
			markModified();
		}
		return committed;
	}

	protected void markModified() {
		ShowActivity activity = getShowActivity();
		Slide slide = activity.getActiveSlide();
		activity.getCore().getDocumentController().shapeChanged(slide);
	}

}
