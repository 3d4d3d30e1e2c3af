package com.tf.thinkdroid.drawing.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.common.app.ScreenInfo;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.common.widget.track.ShapeTracker2;
import com.tf.thinkdroid.common.widget.track.TargetChangeListener;
import com.tf.thinkdroid.common.widget.track.Tracker;
import com.tf.thinkdroid.common.widget.track.TrackerView;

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
	public void setTargetShapes(ShapeCollection container){
		if (tracker != null) {
			tracker.setTarget(container);
		}
	}
	
	/**
	 * Passing a null adapter removes the tracker, after which setTargetShape and setTargetShapes
	 * are ignored.
	 */
	public void setShapeBoundsAdapter(ShapeRotationHandler adapter, TargetChangeListener mOnTargetChangeListener) {
		if (adapter != null) {
			final Context context = getContext();
			final float densityDpi = ScreenInfo.densityDpi;
			// The handle size scales with screen density: at 320 dpi it is (int)(320 * 0.05) = 16
			// pixels, at 160 dpi it is 8.
			final int pixelSize = (int) (densityDpi * 0.05f);
			ShapeTracker2 tracker = new ShapeTracker2(context, adapter, pixelSize);
			tracker.mOnTargetChangeListener = mOnTargetChangeListener;
			// A new tracker is built on every call, so any target set on the previous tracker has
			// to be set again.
			setTracker(tracker);
		} else {
			setTracker(null);
		}
	}

	/**
	 * Sets the adapter of the editors' bounds tracker (move, resize and rotate by its handles);
	 * a null adapter removes the tracker.
	 */
	public void setShapeBoundsAdapter(ShapeBoundsAdapter adapter, Tracker.OnTargetChangeListener<IShape> listener) {
		if (adapter != null) {
			final int handleSize = (int) (ScreenInfo.densityDpi * 0.05f);
			ShapeBoundsTracker<IShape> tracker = new ShapeBoundsTracker<IShape>(getContext(), adapter, handleSize);
			tracker.setOnTargetChangeListener(listener);
			setTracker(tracker);
		} else {
			setTracker(null);
		}
	}

}
