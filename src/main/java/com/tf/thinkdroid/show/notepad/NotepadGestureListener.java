/*
 * Turns touches on the slide canvas into pen strokes, eraser hits, a fading laser trail or a
 * pointer position, depending on the integer mode. onTouch is the entry point: it feeds each event
 * to a GestureDetector, which calls back onDown and onScroll, and it also calls handleScroll
 * directly on lift and on moves the detector does not report. Strokes are built in the owner's
 * shared currentShape, copied into the current page's list on lift, and the template is then
 * reset. Coordinates are made canvas-relative by subtracting owner.bounds, and one Timer thread
 * clears the laser trail later through the UI thread.
 */
package com.tf.thinkdroid.show.notepad;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.common.util.DensityUtils;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 펜과 지우개 펜으로 화면에 선을 그리는 기능을 담당하는 펜 도구
 * 
 */
public final class NotepadGestureListener extends GestureDetector.SimpleOnGestureListener 
		implements View.OnTouchListener {
	// 레이저 포인터 궤적을 잠시 후 지우는 타이머 태스크
	private TimerTask longPressTask;

	/**
	 * One Timer thread per listener; a laser-trail task scheduled on it is cancelled in onDown
	 * when a new touch starts.
	 */
	private Timer timer = new Timer();

	public NotepadController owner;

	/** 이전 모드 */
	public int previousMode;

	/** 현재 펜 도구 모드 */
	public int mode;

	private GestureDetector gd;

	/**
	 * 40 dp offset applied to finger positions in mode 6 so the pointer sits above the finger; a
	 * stylus uses its exact position.
	 */
	private float touchSlop;

	public int[] colors = {
			0xffff0000, 0xffff0000, 0xffffff00
	};

	/**
	 * In mode 5 a new touch first cancels the pending clear task and wipes the previous trail;
	 * then the start and last points are both set to the down position, which a tap with no moves
	 * uses as its dot location.
	 */
	@Override
	public final boolean onDown(MotionEvent e) {
		float xInWindow = e.getX();
		float yInWindow = e.getY();
		
		float xInCanvas = xInWindow - owner.bounds.left;
		float yInCanvas = yInWindow - owner.bounds.top;
		
		if (this.mode == 5) { // 레이저 포인터
			PenShape micro = owner.currentShape;
			if (micro != null && !micro.path.isEmpty()) {
				if (this.longPressTask != null) {
					longPressTask.cancel();
				}
				micro.reset();
			}
		}
		
		startX = xInCanvas;
        lastX = xInCanvas;
        startY = yInCanvas;
        lastY = yInCanvas;
        
		// A copy is kept because handleScroll reads it after this event has been passed on; a null
		// downEvent means no gesture is in progress.
		this.downEvent = MotionEvent.obtain(e);
		
		// In eraser mode this reports false to the detector; the eraser does its work in onTouch
		// instead.
		return mode != 0;
	}
	
	private float lastX, startX, lastY, startY;
	private MotionEvent downEvent;

	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{
		// 모드 4에서는 처리하지 않는다
		if ( this.mode == 4 ) {
			return false;
		}
		
		// handle
		float xInWindow = event.getX();
		float yInWindow = event.getY();
		
		float xInCanvas = xInWindow - owner.bounds.left;
		float yInCanvas = yInWindow - owner.bounds.top;
		
		final ShowActivity act = owner.activity;
		act.getStateManager().touchPending = false;
		act.getStateManager().tapPending = false;
		int action = event.getAction();
		boolean handled = gd.onTouchEvent(event);
		// The detector does not report a lift through onScroll, so the lift is handled here;
		// downEvent is then cleared so a move without a new down draws nothing.
		if(action == MotionEvent.ACTION_UP){
			handleScroll(downEvent, event);
			downEvent = null;
		}
		// Moves within the detector's touch slop produce no onScroll, so they are drawn here; once
		// scrolling starts the detector returns true and onScroll draws instead.
		if (action == MotionEvent.ACTION_MOVE && !handled) {
			handleScroll(downEvent, event);
		}
		
		// Eraser: removes the topmost shape whose widened bounds contain the touch, if there is
		// one.
		if (mode == 0 && action == MotionEvent.ACTION_DOWN) { // 지우개
			owner.selectedShape = owner.findShapeAt(xInCanvas, yInCanvas);
			owner.removeShape(owner.selectedShape);
		}
		
		if ( action == MotionEvent.ACTION_UP ) {
			// After erasing, the tool stays in eraser mode while any slide still has shapes and
			// otherwise returns to the last selected pen.
			if (owner.penTool.mode == 0) {
				owner.applyPenPreset(owner.hasAnyShape() ? 0 : owner.selectedPen);
			}
			
			owner.refreshControls();
		}
		
		return true;
	}
	
	/**
	 * 펜으로 그려진 정보를 현재 모양에 보관한다.
	 * 
	 * @param e1 down event
	 * @param e2 current event
	 */
	private boolean handleScroll(MotionEvent e1, MotionEvent e2) {
		// Checks the field rather than e1, so calls that come after a lift are ignored.
		if (this.downEvent == null) {
			return false;
		}

		boolean handled;

		switch (mode) {
		case 0: // 지우개
			handled = true;
			break;
		case 1: 
		case 2: 
		case 3: 
		case 5:
		case 6: 
		{
			int mX = owner.bounds.left;
			int mY = owner.bounds.top;
			float xInCanvas = e1.getX() - mX;
			float yInCanvas = e1.getY() - mY;

			float dx = e2.getX() - mX;
			float dy = e2.getY() - mY;

			int action = e2.getAction();

			switch (action) 
			{
			case MotionEvent.ACTION_MOVE: 
			{
				// Mode 6 records only a pointer position and draws nothing.
				if (owner.penTool.mode == 6) {
					owner.pointerX = dx;
					
					// For a plain ACTION_MOVE the pointer bits are zero, so this index is the
					// first pointer.
					int id = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					if (e2.getToolType(id) == MotionEvent.TOOL_TYPE_STYLUS) {
						owner.pointerY = dy;
					} else {
						owner.pointerY = dy - touchSlop;
					}
				} else {
					PenShape currentPen = owner.currentShape;
	            	
	            	// An empty path starts at the down position, so the first segment joins from
	            	// where the finger touched.
	            	if (currentPen.path.isEmpty()) {
	            		startX = xInCanvas;
	                    startY = yInCanvas;
	                    currentPen.moveTo(startX, startY);
	            	}

	            	// 끊어진 선이 없도록 연결시키기 위한 변수
                    float previousX = startX;
                    float previousY = startY;
                    
                    float dx1 = Math.abs(dx - previousX);
                    float dy1 = Math.abs(dy - previousY);
                    float tolerance = 4;
                    // Smoothing: moves under 4 px on both axes are skipped; e.g. from (0,0) to
                    // (8,0) the control point is (4,0), the curve ends at (6,0), and (8,0) becomes
                    // the new start.
                    if (dx1 >= tolerance || dy1 >= tolerance) 
                    {
                        float controlPointX = (previousX + dx) / 2;
                        float controlPointY = (previousY + dy) / 2;
                        currentPen.cubicTo(
                            previousX, 
                            previousY, 
                            controlPointX, 
                            controlPointY, 
                            (controlPointX + dx) / 2, 
                            (controlPointY + dy) / 2);
                        startX = dx;
                        startY = dy;
                    } else {
                        lastX = dx;
                        lastY = dy;
                    }
                    
                    // In mode 5 a dot is also placed at the latest accepted point.
                    if (owner.penTool.mode == 5) {
	                    PenShape recent = owner.currentShape;
	                    float x = startX;
	                    float y = startY;
	                    
	                    recent.isDot = true;
	                    recent.dotX = x;
	                    recent.dotY = y;
                    }
				}

				break;
			}
			case MotionEvent.ACTION_UP: 
			{
				if (owner.penTool.mode == 6) {
					owner.pointerX = -1;
					owner.pointerY = -1;
				} else {
					PenShape currentPen = owner.currentShape;
					if (!currentPen.path.isEmpty()) {
						// The laser trail is not saved; LongPressTask clears it 1000 ms after the
						// lift.
						if (mode == 5) {
							// 레이저 포인터 궤적은 1초 뒤에 지운다
							this.timer.schedule(this.longPressTask = new LongPressTask(NotepadGestureListener.this), 1000);
						} else {
							// When the path holds one point by this count, a short curve toward
							// the lift point is added before the closing line.
							if (currentPen.path.state.getCoordinateCount() / 2  == 1) {
		                        // If there was only one point, draw small line segment except laser mode.
		                        float endX = (lastX + startX) / 2;
		                        float endY = (lastY + startY) / 2;
		                        currentPen.cubicTo(startX, startY, endX, endY, (endX + dx) / 2,	(endY + dy) / 2);
		                    }
							currentPen.lineTo(startX, startY);
							currentPen.selected = false;
							// The copy goes into the current page's list, and the template is
							// reset for the next stroke.
							owner.addShape(new PenShape(currentPen, currentPen.fillColor, currentPen.strokeColor, currentPen.strokeWidth));
							currentPen.reset();
						}
					} else if (mode != 5) {
						// A tap with no moves leaves a 1 px line at the down point, so it still
						// shows as a dot.
						currentPen.moveTo(startX, startY);
						currentPen.lineTo(startX + 1, startY);
						currentPen.selected = false;
						owner.addShape(new PenShape(currentPen, currentPen.fillColor, currentPen.strokeColor, currentPen.strokeWidth));
						currentPen.reset();
					}
				}
				break;
			}
			default:
				break;
			}
			handled = true;
			break;
		}
		default:
			handled = false;
			break;
		}
		return handled;
	}
	
	/**
	 * previousMode changes only on a real switch that neither enters nor leaves mode 6; e.g. going
	 * from 1 to 6 and back to 1 leaves previousMode as it was before mode 1.
	 */
	public final void setMode(int mode2) {
		if (mode2 != mode && mode2 != 6 && mode != 6) {
			previousMode = mode;
		}
		
		mode = mode2;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) 
	{
		return handleScroll(e1, e2);
	}
	
	NotepadGestureListener (NotepadController host) {
		this.owner = host;
		// The listener starts in mode 4, so touches pass through until a mode is chosen.
		this.gd = new GestureDetector(host.activity, this);
        mode = 4;
        touchSlop = DensityUtils.dpToPx(40.0F);
	}
}
