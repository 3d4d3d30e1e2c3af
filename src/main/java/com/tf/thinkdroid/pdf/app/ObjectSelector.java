package com.tf.thinkdroid.pdf.app;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

import com.tf.thinkdroid.pdf.pdf.CpdfRender;
import com.tf.thinkdroid.pdf.render.XYDimension;

/**
 * Base class for selectable objects handled by RenderView.
 */
public class ObjectSelector {
	/** Object has not yet been selected. */
	public static final int INITIALIZED = 0x00;
	/** Object is selected. */
	public static final int SELECTED = 0x01;
	/** Object is focused. */
	public static final int FOCUS = 0x02;
	/** Object is cancelled. */
	public static final int CANCELLED = 0x04;

	/** See {@link #type()}. */
	public static final int TYPE_OBJECT = 0;
	/** See {@link #type()}. */
	public static final int TYPE_POINT = 1;
	/** See {@link #type()}. */
	public static final int TYPE_RECT = 2;
	/** See {@link #type()}. */
	public static final int TYPE_FREEHAND = 3;
	/** See {@link #type()}. */
	public static final int TYPE_ANNOT = 4;
	/** See {@link #type()}. */
	public static final int TYPE_FORM = 5;

	/** Default movement threshold used in hit detection. */
	protected static final int DEFAULT_MOVE_THRESHOLD = 5;

	/** Rendering view. */
	protected RenderView rv;
	/** Current state. */
	protected int state;
	/** Minimum threshold for moving (in pixels). */
	protected int moveThreshold;

	/**
	 * Constructor.
	 * @param rv the rendering view.
	 */
	ObjectSelector(RenderView rv) {
		// New selectors start with no state flags set and the default 5-pixel move threshold.
		this.rv = rv;
		state = INITIALIZED;
		moveThreshold = DEFAULT_MOVE_THRESHOLD;
	}

	/**
	 * Handle forwarded touch events.
	 * @param me
	 * @return true if the event was handled, false otherwise
	 */
	public boolean onTouchEvent(MotionEvent me) {
		return false;
	}

	/**
	 * Draws the object.
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
	}

	/**
	 * Draws the object's handles.
	 * @param canvas
	 */
	public void drawHandles(Canvas canvas) {
	}

	/**
	 * Refreshes the object.
	 */
	public void refresh() {
	}

	/**
	 * @return true to allow long press events
	 */
	public boolean allowLongPressEvents() {
		return true;
	}

	/**
	 * @return the type of this object, one of the TYPE_ constants
	 */
	public int type() {
		return TYPE_OBJECT;
	}

	/**
	 * Called when the configuration changes.
	 */
	protected void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * Force the object to be cancelled.
	 */
	public void cancel(boolean redraw) {
		// Replaces the whole state with CANCELLED, clearing any SELECTED or FOCUS flags.
		state = CANCELLED;
		if (redraw) {
			rv.postInvalidate();
		}
	}

	/**
	 * @return true if this object has been cancelled
	 */
	public boolean isCancelled() {
		// State values are bit flags, so each query tests its own bit.
		return (state & CANCELLED) != 0;
	}

	/**
	 * @return true if this object is in an initialized state (not yet marked/selected)
	 */
	public boolean isEmpty() {
		return true;
	}

	/**
	 * @return true if this object is marked/selected
	 */
	public boolean isSelected() {
		return (state & SELECTED) != 0;
	}

	/**
	 * @return true if this object has focus
	 */
	public boolean hasFocus() {
		return (state & FOCUS) != 0;
	}

	/**
	 * @return true if this object is being edited
	 */
	public boolean isEditing() {
		return false;
	}

	/**
	 * @return the soft keyboard size
	 */
	public int getSoftKeyboardSize() {
		return 0;
	}

	/**
	 * @param dx first x-coordinate
	 * @param dy first y-coordinate
	 * @param last_x second x-coordinate
	 * @param last_y second y-coordinate
	 * @return true if the change in movement exceeds the move threshold, false otherwise
	 */
	protected boolean isNewPoint(float dx, float dy, float last_x, float last_y) {
		// Movement counts only when one axis moves more than moveThreshold; with the default 5, a
		// move of exactly 5 pixels is not a new point.
		return Math.abs(last_x - dx) > moveThreshold || Math.abs(last_y - dy) > moveThreshold;
	}

	/**
	 * @return the maximum pixel coordinate on the current page
	 */
	protected Point calcMaxPoint() {
		// Page size is in pixels at the current user DPI; subtracting 1 gives the last valid
		// index, e.g. a 600x800 page gives (599, 799).
		final CpdfRender pdfRender = rv.getRenderState().pdfRender;
		final RenderState rs = rv.getRenderState();
		final XYDimension dim = pdfRender.getPageDimensions(rs.pageNum, rs.rc.hUserDPI, rs.rc.vUserDPI);
		return new Point(dim.width - 1, dim.height - 1);
	}

	/**
	 * @return true if this event was a pinch-zoom event, false otherwise
	 */
	protected boolean isPinchZoomEvent(MotionEvent me) {
		// Any touch with more than one pointer is treated as pinch-zoom.
		return me.getPointerCount() > 1;
	}
}
