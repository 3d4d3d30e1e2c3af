/*
 * Hosts a BookView on a SurfaceView and feeds it events from a render thread instead of the UI
 * thread. propertyChange copies each event into pendingEvents under lock and wakes waitForEvents.
 * processEvents drains that list, merges movedBy deltas and keeps only the last pivot zoom event.
 * It passes events to the BookView through dispatchEvent and relayouts once if any of them changed
 * the layout. Surface callbacks pause and resume the thread, and stopRendering ends it.
 */
package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.FrameRateMonitor;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SurfaceBookView extends SurfaceView implements SurfaceHolder.Callback, PropertyChangeListener {

    protected DrawThread renderThread = null;

    private boolean startupPending;

    public BookView bookView = null;
    public boolean frameDrawn = false;

    public SurfaceBookView(Context context) {
        super(context);
        init();
	}

    public SurfaceBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SurfaceBookView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    

    /**
     * The thread starts paused and surfaceCreated unpauses it; bookView is created before the
     * thread exists.
     */
    private void init() {   
        setWillNotDraw(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        createBookView();
        startupPending = true;

        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        renderThread = new DrawThread(this, holder);
        renderThread.setRunning(true);
        renderThread.setPaused(true);
        renderThread.start();
    }
    
    private List pendingEvents = Collections.synchronizedList(new LinkedList());

    /**
     * Holds events taken from pendingEvents but not yet dispatched, including those left when
     * processEvents stops early.
     */
    private Queue eventQueue = new LinkedList();

    private boolean directMode = false;
    
    
    public boolean canRender() {
        return true;
    }
    
    public final BookView getBookView() {
        return bookView;
    }
    
    /**
     * Zoom events are dropped during a pivot zoom or when equal to the current zoom. pivotZooming
     * is set only after the BookView has seen pivotZoomStarted and is cleared by
     * pivotZoomAdjusted. The event is recycled at the end, so callers must not use it afterwards.
     */
    public void dispatchEvent(PropertyChangeEvent evt) {
		final String prop = evt.getPropertyName(); 
    	if (prop == "zoom") {
    		if (pivotZooming) {
    			return;
    		}
    		
    		float zoom = (Float)evt.getNewValue();
    		if (bookView.layoutState.zoom == zoom) {
    			return;
    		}
    	}		

		bookView.propertyChange(evt);
		
		if (prop == "pivotZoomStarted") {
			pivotZooming = true;
		}
		else if (prop == "pivotZoomAdjusted") {
			pivotZooming = false;
		}
		else if (prop == "flingFinished") {
			bookView.invalidate();
		}
		
    	if (evt instanceof CVMutableEvent) {
    		((CVMutableEvent)evt).recycle();
    	}
    }

    protected boolean pivotZooming = false;
    
    /** Merges pending scroll events, dispatches the queued events and relayouts the view if needed. */
    public final boolean processEvents() {
    	Queue evQ = eventQueue;
    	
    	int dx = 0;
    	int dy = 0;
    	
    	PropertyChangeEvent pivotEvent = null;
    	PropertyChangeEvent movedEvent = null;
    	
    	while(pendingEvents.size() > 0) {
    		PropertyChangeEvent evt = (PropertyChangeEvent)pendingEvents.remove(0);
    		
    		final String prop = evt.getPropertyName(); 
    		if (prop == "pivotZoomAdjusting" || prop == "pivotZoomAdjusted") {
    			pivotEvent = evt;
    		}
    		else if (prop == "movedBy") {
    			// While flinging, each move stays a separate event instead of being summed.
    			if (bookView.layoutState.isFlinging() == false) {
    				Point point = (Point)evt.getNewValue();
    				dx += point.x;
    				dy += point.y;
    				movedEvent = evt;
    			}
    			else {
    				evQ.add(evt);
    			}
    		}
    		else {
    			evQ.add(evt);
    		}
    	}
    	
    	// Merged events go last in the pass. Pending movedBy(3,4), zoom, movedBy(5,-1) with no
    	// fling become zoom, then one movedBy whose Point, reused from the last move, holds (8,3).
    	if (pivotEvent != null) {
    		evQ.add(pivotEvent);
    	}
    	if (movedEvent != null) {
    		Point point = (Point)movedEvent.getNewValue();
    		point.x = dx;
    		point.y = dy;
    		evQ.add(movedEvent);
    	}
    	
    	boolean dirtyView = false;
    	
    	while (evQ.size() > 0) {
    		PropertyChangeEvent evt = (PropertyChangeEvent)evQ.remove();
    		
    		final String prop = evt.getPropertyName(); 

    		// The runnable is collected before the event is dispatched like any other.
    		if(prop == "paintAndRun"){    			
    			Object runnable = evt.getNewValue();
    			pendingRunnables.add((Runnable)runnable);    			
    		}
    		
    		try {
    			dispatchEvent(evt);
    		}
    		catch (NullPointerException e) {
                TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
    		}
    		
    		// Only these properties mark the layout dirty, and all of them in one pass share a
    		// single relayout after the loop.
    		if (prop == "movedBy" 
    				|| prop == "x" 
    				|| prop == "y"
    				|| prop == "zoom"
    				|| prop == "sheetFrozen"
    				|| prop == "activeSheet"
    				|| prop == "sheetListModified"
    				|| prop == "cellContent"
    				|| prop == "viewCurrentSheetRightToLeft"
					|| prop == "pivotZoomAdjusting"
					|| prop == "pivotZoomAdjusted"
		    		|| prop == "autofilterConditionChanged") {
    			dirtyView = true;
    		}
    		
    		
    		// Breaking leaves the rest in eventQueue, so each fling step gets its own pass; a
    		// cheeeeeezzzzze event stops the pass the same way.
    		if (prop == "movedBy" && bookView.layoutState.isFlinging()) {
    			break;
    		}
    		else if (prop == "cheeeeeezzzzze") {
    			break;
    		}
    	}

    	if (dirtyView == true) {
    		try {
    			bookView.relayout();
    		}
    		catch (NullPointerException e) {
                TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);    		
    		}
    	}
    	
    	return true;    	
    }
    
    protected final void drawFrame(Canvas canvas) {
    	
    	// On the first frame the render thread is raised to maximum priority.
    	if(startupPending){
    		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    	}
    	
    	if (bookView.getBook() != null && bookView.getBook().getSheetCount() > 0)
    		bookView.draw(canvas);
    	
    	FrameRateMonitor.checkScrollFps(getContext(), 100);
        
        // Only once: the flag is cleared, the activity's show is posted to the UI handler and the
        // UI thread gets maximum priority.
        if(startupPending){
        	startupPending = false;
    		CalcViewerActivity activ = (CalcViewerActivity) getContext();
    		activ.getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					CalcViewerActivity activ = (CalcViewerActivity) getContext();
			        DebugFlags.trace("Activity Show Completed.");
					activ.show();					
				}
			});
    		((CalcViewerActivity)getContext()).getUiThread().setPriority(Thread.MAX_PRIORITY);
    	}
    	
    	if (!frameDrawn){
    		frameDrawn = true;
    	}
	}

    public void createBookView() {
        bookView = new BookView(getContext());
    }

    /**
     * Clears running, wakes a thread blocked in waitForEvents, then joins, retrying after each
     * interrupt until the thread has ended.
     */
    public final void stopRendering() {
        renderThread.setRunning(false);
        boolean retry = true;
        synchronized (lock) {
            lock.notifyAll();
            retry = true;
        }
        while(retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
                TFLog.e(TFLog.Category.CALC, e.getMessage(), e);
            }
        }
        
    }

    /**
     * The check and the wait share lock with propertyChange, so an event added between them cannot
     * be missed. A wakeup from stopRendering or surfaceCreated can return with no events.
     */
    public final void waitForEvents() {
        synchronized (lock) {
            if (pendingEvents.isEmpty()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    TFLog.e(TFLog.Category.CALC, e.getMessage(), e);
                }
            }
        }
    }
    
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
	    return bookView.onGenericMotionEvent(event);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		touchDown = true;
    		fpsTracking = true;
    	}
    	else if (event.getAction() == MotionEvent.ACTION_UP) {
    		fpsTracking = false;
    	}
    	
        return bookView.dispatchTouchEvent(event);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    	
		// cheeeeeezzzzze with TRUE switches to direct mode, where events reach bookView at once on
		// the caller's thread; any other value switches back. The switching event is then handled
		// by the new mode.
		if( evt.getPropertyName() == "cheeeeeezzzzze" ){
			if(evt.getNewValue() == Boolean.TRUE){
				directMode = true;
			}
			else{
				directMode = false;
			}
		}
		
		if(directMode){
			bookView.propertyChange(evt);
		}
		else{
			synchronized (lock) {
	            // A pooled copy is queued, so recycling it after dispatch leaves the caller's
	            // event alone.
	            pendingEvents.add(CVMutableEvent.obtain(evt.getSource(), evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
	            lock.notifyAll();
	        }
		}
        
    }

    public void setThreadPriority(int priority) {
        renderThread.setPriority(priority);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugFlags.trace("SurfaceBookView.surfaceCreated()");
        
        // Resumes only a started thread and wakes it if it waits for events.
        if (renderThread.isAlive() == true) {
            renderThread.setPaused(false);
            synchronized (lock) {
                lock.notifyAll();
            }
        }
              
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        renderThread.setPaused(true);
        
    }

    protected Object lock = new Object();
    ArrayList<Runnable> pendingRunnables = new ArrayList<Runnable>();

    /** false while a touch is down: the frames then follow the finger, not a fling. */
    boolean drawMovement;

    final void setDrawMovment(boolean drawMovement) {
        this.drawMovement = drawMovement;
    }

    /**
     * Hands the events that processEvents left in its queue (it stops after each move of a fling)
     * back to the pending list, so that waitForEvents does not block while they wait.
     */
    final void releaseEvents() {
        // Held events go back at the front, in order, ahead of newer ones.
        synchronized (lock) {
            if (!eventQueue.isEmpty()) {
                pendingEvents.addAll(0, eventQueue);
                eventQueue.clear();
            }
        }
    }

    // frame rate measurement
    boolean touchDown = false;
    boolean fpsTracking = false;
    int frameCount = 0;
    float elapsedSeconds = 0;
    long lastFrameTime = -1;
    final void resetFpsCounter () {
    	frameCount = 0;
    	elapsedSeconds = 0;
    	lastFrameTime = System.currentTimeMillis();
    }

    /**
     * Counts only between ACTION_DOWN and ACTION_UP. Example: 25 frames 20 ms apart reach 0.5 s,
     * logging 25 / 0.5 = 50 fps and restarting the count.
     */
    final void updateFps() {
    	if (fpsTracking) {
    		long now = System.currentTimeMillis();
    		float delta = (now - lastFrameTime) * 0.001F;
    		frameCount++;
    		elapsedSeconds = delta + elapsedSeconds;
    		if (elapsedSeconds >= 0.5F) {
    			float fps = frameCount / elapsedSeconds;
    			TFLog.debug(TFLog.Category.CALC, "FPS :\t" + fps);
    			resetFpsCounter();
    		}
    		else {
    			lastFrameTime = now;
    		}
    	}
    }
    
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		DebugFlags.trace("SurfaceBookView.surfaceChanged()");
		
		frameDrawn = false;
		
		// Sizes the BookView exactly to the new surface, lays it out at the origin and sends a
		// zero movedBy, which shifts nothing.
		bookView.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        bookView.layout(0, 0, width, height);

        bookView.forwardPropertyChange(CVMutableEvent.obtain(this, "movedBy", null, new Point(0, 0)));
    }
}
