package com.tf.thinkdroid.write.ni.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

/**
 * This class handles the shape selection in the viewer and draws the selector of the selected shape.
 * 
 */
public abstract class ViewerShapeSelectionHandler {

	/** The AbstractWriteActivity */
	protected AbstractWriteActivity mWriteActivity;

	/** The WriteInterface */
	protected WriteInterface mWriteInterface;

	/** ShapeInfo object contains a shape information. */
	protected ShapeInfo mTarget;

	/** This is a flag which tells whether a shape is selected. */
	protected boolean mIsShapeSelected;

	/** This is a state flag of a visible. */
	protected boolean mIsVisible;

	/** This is a state flag of enabled. */
	protected boolean mIsEnabled;

	/**
	 * Constructor
	 */
	public ViewerShapeSelectionHandler(AbstractWriteActivity activity) {
		// init runs before any subclass field initializers, so it must set mWriteActivity,
		// mWriteInterface and mTarget itself, and anything it assigns can be overwritten by
		// subclass field initializers that run afterwards.
		init(activity);
	}

	/**
	 * to initialize the handler from the given activity.
	 * @param activity The AbstractWriteActivity.
	 */
	protected abstract void init(AbstractWriteActivity activity);

	/**
	 * Get target of handler.
	 */
	public ShapeInfo getTarget() {
		return mTarget;
	}

	/**
	 * Check a type of the selected shape to know whether the selected shape is line or other type of shapes.
	 * @return the true if the selected shape is line. the false if the selected shape is other type of shapes. 
	 */
	public boolean isLineShape() {
		// Requires mTarget to be non-null; onDraw calls this on every visible, enabled frame.
		return ShapeUtil.isLineOrConnectorType(mTarget.mType);
	}

	/**
	 * to draw a line type of shape.
	 * @param canvas The canvas.
	 */
	protected abstract void drawLineShapeSelector(Canvas canvas);

	/**
	 * to draw other type of shape.
	 * @param canvas The canvas.
	 */
	protected abstract void drawShapeSelector(Canvas canvas);
	
	/**
	 * 
	 * @param canvas The canvas used to draw shape
	 */
	public void onDraw(Canvas canvas) {
		// Both flags must be true to draw; setEnabled and setVisibleShapeSelection each change
		// only their own flag.
		if (mIsVisible == false || !mIsEnabled)
			return;

		if (isLineShape()) {
			drawLineShapeSelector(canvas);
		} else {
			drawShapeSelector(canvas);
		}
	}

	/**
	 * Update the shape selection on a confirmed single tap.
	 * @param event The motion event.
	 * @return true if a shape is selected.
	 */
	public boolean onSingleTapConfirmed(MotionEvent event) {
		updateShapeSelection();
		// The result reflects the selection state read from the interface on this tap, not any
		// previous one.
		return mIsShapeSelected;
	}

	/**
	 * Enable or disable drawing of the shape selection.
	 * @param enabled true - draw the selection, false - not to draw the selection
	 */
	public void setEnabled(boolean enabled) {
		mIsEnabled = enabled;
	}

	/**
	 * Set the visibility of the Handlers.
	 * 
	 * @param visible
	 *            The visibility of the Handlers. If it is true, the Handlers will be displayed.
	 */
	public void setVisibleShapeSelection(boolean visible) {
		mIsVisible = visible;
	}

	/**
	 * Update the status of the shape selection and its ShapeInfo of the ShapeHandler.
	 */
	public void updateShapeSelection() {
		// Any selection update makes the selector visible again, even after
		// setVisibleShapeSelection(false).
		mIsVisible = true;

		int docId = mWriteActivity.getDocId();
		int type = mWriteInterface.getSelectionType(docId);

		// 1 : a shape is selected
		if (type == 1) {
			// Fills mTarget in place, so callers holding the object from getTarget see the new
			// values.
			mWriteInterface.getSelectedShapeInfo(docId, mTarget);

			mIsShapeSelected = true;
		} else {
			// mTarget keeps its other fields from the last selection; only the id marks it as
			// having no shape.
			mTarget.mId = -1; // initialize
			mIsShapeSelected = false;
		}
	}
}
