/*
 * Turns touches on the pad into strokes. onTouch shifts each event by the pad's scroll, feeds it
 * to a scale gesture detector whose callbacks come back here, and calls onUp itself on release. In
 * draw mode, a drag of at least 10 units starts a smoothed curve in the pad's drawDummy shape, and
 * the release turns that curve into a new shape, which is then selected. A pinch switches to pan
 * mode until it ends, and while in pan mode onTouch returns false.
 */
package com.tf.thinkdroid.scribblepad;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.tf.thinkdroid.common.view.TFScaleGestureDetector;

public class ScribblePadInputHandler extends TFScaleGestureDetector.TFSimpleOnScaleGestureListener
		implements View.OnTouchListener {
	public static final int MODE_SELECT = 0;
	public static final int MODE_DRAW   = 1;
	public static final int MODE_PAN    = 2;
	/**
	 * A release within this distance of the press closes the stroke into a loop.
	 */
	private static final float THRESHOLD_CLOSE = 20;
	private static final float THRESHOLD_DRAW = 10;
	/**
	 * Starts as MODE_DRAW in the constructor.
	 */
	private int mode;
	private final ScribblePad pad;
	private TFScaleGestureDetector gd;
	private MotionEvent downEvent;
	private float x, y;
	private int lastMode;
	
	ScribblePadInputHandler(ScribblePad pad) {
		this.pad = pad;
		gd = new TFScaleGestureDetector(pad.getContext(), this);
		mode = MODE_DRAW;
	}
	
	/**
	 * Sets the current mode of this input handler.
	 * @param mode One of the MODE_ constants.
	 */
	void setMode(int mode) {
		int old = this.mode;
		if(mode != old) {
			this.mode = mode;
		}
	}
	
	/**
	 * Returns the current mode of this input handler.
	 * @return One of the MODE_ constants.
	 */
	int getMode() {
		return mode;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = true;
		
		// Adding the scroll offset puts coordinates in the pad's content space, so strokes land
		// where they are drawn after panning.
		MotionEvent delta = obtainByScrollDelta(event);
		gd.onTouchEvent(delta);

		if(delta.getAction() == MotionEvent.ACTION_UP) {
			onUp(delta);
		}
		if(pad!=null){
			pad.checkSelectedShapeChanged();			
		}
		// In pan mode the event is reported as not consumed.
		return mode == MODE_PAN ? false : consumed;
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// A copy is kept because the passed event may be reused after this call; handle does
		// nothing while downEvent is null.
		downEvent = MotionEvent.obtain(e);
		return mode != MODE_PAN;
	}

	public boolean onUp(MotionEvent e) {
		boolean handled = handle(downEvent, e);
		// Clearing it ends the gesture, so later scroll callbacks do nothing until the next down.
		downEvent = null;
		return handled;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return handle(e1, e2);
	}
	
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
	    // Saves the mode so onScaleEnd can restore it.
	    lastMode = mode;
		setMode(MODE_PAN);
		return true;
	}
	
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		setMode(lastMode);
	}
	
	private boolean handle(MotionEvent e1, MotionEvent e2) {
		if(downEvent != null) {
			switch(mode) {
				case MODE_SELECT:
					return true;
				case MODE_DRAW:
					draw(e1, e2);
					return true;
				case MODE_PAN:
					return false;
			}
		}
		return false;
	}

	/**
	 * Performs device input handling during drawing a new shape path.
	 */
	private void draw(MotionEvent e1, MotionEvent e2) {
		switch(e2.getAction()) {
			case MotionEvent.ACTION_MOVE:
			{
				ScribbleShape s = pad.drawDummy;
				if(s.isEmpty()) {
					if(distance(e1, e2) >= THRESHOLD_DRAW) {
						x = e1.getX();
						y = e1.getY();
						s.moveTo(x,y);
						
						float x2 = e2.getX();
						float y2 = e2.getY();
						// Each segment uses the last point as its first control point and
						// midpoints for the rest; from (0,0) to (8,4) this gives a control at
						// (4,2) and an end at (6,3).
						float x1 = (x + x2) / 2;
						float y1 = (y + y2) / 2;
						
						s.cubicTo(x, y, x1, y1, (x1 + x2) / 2, (y1 + y2) / 2);
						x = x2;
						y = y2;
						pad.clearSelection();
					}
				} else {
					float x2 = e2.getX();
					float y2 = e2.getY();
					float x1 = (x + x2) / 2;
					float y1 = (y + y2) / 2;
					
					s.cubicTo(x, y, x1, y1, (x1 + x2) / 2, (y1 + y2) / 2);
					x = x2;
					y = y2;
					pad.invalidate();
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				ScribbleShape s = pad.drawDummy;
				if(!s.isEmpty()) {
					// The curves stop short of the last touch point, so a final line reaches it.
					s.lineTo(x,y);
					if(distance(e1, e2) <= THRESHOLD_CLOSE) {
						s.close();
					}
					Integer fillColor = s.getFillColor();
					Integer lineColor = s.getLineColor();
					float lineWidth = s.getLineWidth();
					// The stroke is copied into a new shape before drawDummy is reset, since
					// drawDummy is reused for the next stroke.
					ScribbleShape shape = new ScribbleShape(s, fillColor, lineColor, lineWidth);
					
					s.reset();
					pad.addShape(shape);
					pad.select(shape);
	
				}
				break;
			}
		}
	}

	static float distance(MotionEvent e1, MotionEvent e2) {
		float x = e2.getX() - e1.getX();
		float y = e2.getY() - e1.getY();
		return (float)Math.sqrt(x * x + y * y);
	}
	
	private MotionEvent obtainByScrollDelta(MotionEvent src) {
		// The copy is offset, so the original event is left as it was.
		MotionEvent delta = MotionEvent.obtain(src);
		int scrollX = pad.getScrollX();
		int scrollY = pad.getScrollY();
		delta.offsetLocation(scrollX, scrollY);
		return delta;
	}
}
