package com.tf.thinkdroid.drawing.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeContainer;
import com.tf.thinkdroid.common.app.ScreenInfo;
import com.tf.thinkdroid.common.widget.track.TrackerView;
import com.tf.thinkdroid.common.widget.track.GenericTracker;
import com.tf.thinkdroid.common.widget.track.OnTargetChangeListener;

/**
 * This is an utility class for communicating between View and GenericTracker.
 */
public class DrawingTrackerView extends TrackerView {

	public DrawingTrackerView(Context context) {
		super(context);
	}

	public DrawingTrackerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawingTrackerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * sets the shape that is the target of tracker.
	 *  @param shape the shape itself that you'd like to track
	 */
	public void setTargetShape(IShape shape) {
		
		// Does nothing until a tracker exists; call setShapeBoundsAdapter with a non-null adapter
		// first or the target is silently dropped.
		if (tracker != null) {
			tracker.setTarget(shape);
		}
	}
	
	/**
	 * Sets the group of shapes to be tracked by group mode.
	 */
	public void setTargetShapes(ShapeContainer container){
		if (tracker != null) {
			tracker.setTarget(container);
		}
	}
	
	/**
	 * Passing a null adapter removes the tracker, after which setTargetShape and setTargetShapes
	 * are ignored.
	 */
	public void setShapeBoundsAdapter(ShapeRotationHandler adapter, OnTargetChangeListener mOnTargetChangeListener) {
		if (adapter != null) {
			final Context context = getContext();
			final float densityDpi = ScreenInfo.densityDpi;
			// The handle size scales with screen density: at 320 dpi it is (int)(320 * 0.05) = 16
			// pixels, at 160 dpi it is 8.
			final int pixelSize = (int) (densityDpi * 0.05f);
			GenericTracker tracker = new GenericTracker(context, adapter, pixelSize);
			tracker.mOnTargetChangeListener = mOnTargetChangeListener;
			// A new tracker is built on every call, so any target set on the previous tracker has
			// to be set again.
			setTracker(tracker);
		} else {
			setTracker(null);
		}
	}

}
