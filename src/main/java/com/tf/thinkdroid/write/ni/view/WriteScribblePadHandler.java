package com.tf.thinkdroid.write.ni.view;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.tf.thinkdroid.scribblepad.AttachableScribblePad;
import com.tf.thinkdroid.scribblepad.ScribbleShape;
import com.tf.thinkdroid.scribblepad.ScribbleShapeWriter;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The word processor's free-drawing pad: laid over the document view while the free-drawing
 * action runs, it keeps the strokes drawn on it (pen), removes a touched stroke (eraser) and hands
 * the pending strokes to the engine as shapes of the document (insertShape), after which the pad
 * is empty again. Listeners hear when the list of strokes changes.
 */
public class WriteScribblePadHandler extends AttachableScribblePad {

	private final AbstractWriteActivity activity;
	private WriteInterface writeInterface;
	private boolean erasingMode;
	private final ArrayList<IFreeDrawActionListener> listeners = new ArrayList<IFreeDrawActionListener>();

	public WriteScribblePadHandler(AbstractWriteActivity activity) {
		super(activity);
		this.activity = activity;
		setWillNotDraw(false);
		setVisibility(View.GONE);
	}

	public void setWriteInterface(WriteInterface writeInterface) {
		this.writeInterface = writeInterface;
	}

	public void addFreeDrawViewListener(IFreeDrawActionListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	private void fireShapeListChanged() {
		for (IFreeDrawActionListener listener : listeners) {
			listener.shapeListChanged();
		}
	}

	/** Lays the pad over the document view and starts with an empty pad. */
	@Override
	public void startFreeDrawMode() {
		WriteView writeView = activity.getWriteView();
		if (getParent() == null && writeView != null && writeView.getParent() instanceof ViewGroup) {
			((ViewGroup) writeView.getParent()).addView(this, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		super.startFreeDrawMode();
		updateWithPreferences();
		erasingMode = false;
		if (writeView != null) {
			writeView.setFreedrawMode(true);
		}
	}

	/** Ends free drawing: the strokes not yet inserted are dropped and the pad is taken away. */
	@Override
	public void end() {
		super.end();
		listeners.clear();
		erasingMode = false;
		setVisibility(View.GONE);
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		WriteView writeView = activity.getWriteView();
		if (writeView != null) {
			writeView.setFreedrawMode(false);
			writeView.postInvalidate();
		}
	}

	/** Whether strokes are recognised as shapes, as the free-drawing setting keeps it. */
	public void updateWithPreferences() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		isUsingDetectShapeEngine = preferences.getBoolean("write_pref_show_detect_shapes", false);
	}

	public void setToggleDetectMode(boolean detect) {
		isUsingDetectShapeEngine = detect;
	}

	public boolean isErasingMode() {
		return erasingMode;
	}

	public void setErasingMode(boolean erasing) {
		erasingMode = erasing;
		if (erasing) {
			isDrawingMode = false;
		}
	}

	/** Whether there is a stroke to erase. */
	public boolean canErase() {
		return shapes != null && !shapes.isEmpty();
	}

	public boolean canEraseAll() {
		return canErase();
	}

	/** Removes the stroke at x, y of the pad; false when none is there. */
	public boolean eraseAt(float x, float y) {
		ScribbleShape shape = findShapeByCoordination(x, y);
		if (shape == null) {
			return false;
		}
		shapes.remove(shape);
		invalidate();
		fireShapeListChanged();
		return true;
	}

	public void eraseAll(AbstractWriteActivity activity) {
		if (shapes != null) {
			shapes.clear();
		}
		invalidate();
		fireShapeListChanged();
	}

	@Override
	public ScribbleShape[] getShapes() {
		return shapes == null ? null : super.getShapes();
	}

	@Override
	public void updateUndoRedoAfterAddShape(ScribbleShape shape) {
		fireShapeListChanged();
	}

	/**
	 * Hands the pending strokes to the engine as shapes at the current page, written as the scribble
	 * pad writes them ({@link ScribbleShapeWriter}), and empties the pad.
	 */
	public void insertShape(AbstractWriteActivity activity) {
		ScribbleShape[] pending = getShapes();
		if (pending == null || writeInterface == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		try {
			ScribbleShapeWriter.writeShapes(text, pending, getHeight(), getWidth(), null);
		} catch (IOException e) {
			return;
		}
		writeInterface.insertFreeDrawing(activity.getDocType(), activity.getDocId(), text.toString());
		shapes.clear();
		invalidate();
		fireShapeListChanged();
		activity.getWriteView().postInvalidate();
	}
}
