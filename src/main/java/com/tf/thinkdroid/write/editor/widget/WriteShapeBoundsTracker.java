/*
 * Draws and drives the move, resize and rotate tracker for shapes in the write editor, and adds
 * caret-based moving of inline shapes. Gesture callbacks run in order: onDown snapshots the
 * current bounds, onScroll keeps the latest move event for inline shapes, draw uses that event to
 * show a caret at the drop point, and onUp commits changes through the adapter and moves an inline
 * shape dragged to a new text offset. mReady holds drawing off after a change is sent until
 * ready() is called or a drop leaves the shape in place. mInvalidate suppresses redraws while
 * bounds are swapped temporarily.
 */
package com.tf.thinkdroid.write.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.widget.track.ShapeBoundsTracker;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteShapeBoundsAdapter;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.BadLocationException;
import com.tf.write.model.Range;
import com.tf.write.model.Story;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.model.util.ModelUtils;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

public class WriteShapeBoundsTracker<T> extends ShapeBoundsTracker<T>{

    /**
     * Copy of the latest scroll event while an inline shape is dragged; null outside such a drag,
     * which lets draw and onDown tell whether one is in progress.
     */
    private MotionEvent mPrevious;
    /**
     * While false, invalidateSelf does nothing; it is cleared around temporary bounds changes so
     * they schedule no redraw.
     */
    private boolean mInvalidate = true;
    /**
     * Turned false when a bounds or rotation change is handed to the adapter; draw renders nothing
     * while it is false.
     */
    private boolean mReady = true;
    /**
     * Bounds at the press that began an inline-shape drag; draw paints the tracker there while the
     * caret marks the drop point.
     */
    private RectF mPreBounds;
    /**
     * Copy of the bounds taken at onDown, compared with mNextBounds in onUp.
     */
    private RectF mPreviousBounds;
    private RectF mNextBounds;
    /**
     * True when the last onUp ended with bounds that differ from those at onDown.
     */
    private boolean mIsChangeBounds;
    
    public WriteShapeBoundsTracker(Context context,
    		AndroidEditorRootView rootView,
            Adapter<T> adapter) {
        super(context, adapter);
        mRootView = rootView;
    }
    
    public WriteShapeBoundsTracker(Context context,
    		AndroidEditorRootView rootView,
            Adapter<T> adapter, int handleRadius) {
        super(context, adapter, handleRadius);
        mRootView = rootView;
    }
    
    /**
     * Maps between screen points and document ranges, and gives access to the document, activity
     * and tracker view.
     */
    private AndroidEditorRootView mRootView;
    
    public boolean isReady() {
        return mReady;
    }
    
    public void ready() {
        mReady = true;
    }
    
    /**
     * Shared stroke paint for the insertion caret drawn during an inline drag.
     */
    private static final Paint sPaint = new Paint();
    static {
        sPaint.setAntiAlias(true);
        sPaint.setStyle(Paint.Style.STROKE);
        sPaint.setColor(0xFF0064FF);
        sPaint.setStrokeWidth(2);
        sPaint.setStrokeCap(Paint.Cap.BUTT);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing at all is drawn while a committed change is pending.
        if (mReady) {
            // mode 1: the shape is being dragged
            if (getMode() == 1 && mPrevious != null) {
                T target = getTarget();
                if (target instanceof IShape) {
                    IShape shape = (IShape)target;
                    if (ModelUtils.isInlineShape(shape)) {
                        // The finger's last position is mapped to a document range; the caret and
                        // tracker are shown only when it lies in the same story as the current
                        // selection, otherwise this frame draws nothing.
                        Range currentDrag = mRootView.viewToModel(Math.round(mPrevious.getX()), Math.round(mPrevious.getY()), false);
                        AndroidDocument document = mRootView.getDocument();
                        Range currentSelection = document.getSelection().current();
                        if (currentDrag != null && currentSelection != null && currentDrag.getStory() == currentSelection.getStory()) {
                            // The caret rectangle at the drop offset gives the line's position and
                            // height.
                            Rectangle cursor = mRootView.modelToView(currentDrag.getStory(), currentDrag.getStartOffset(), true);
                            if (cursor != null) {
                                float x = (float)cursor.getX();
                                float y = (float)cursor.getY();
                                float height = (float)cursor.getHeight();
                                canvas.save();
                                //draw cursor
                                canvas.drawLine(x, y, x, y + height, sPaint);
                                canvas.restore();
                                // draw the tracker at its position before the drag
                                RectF temp = getTrackerBounds();
                                mInvalidate = false;
                                setTrackerBounds(mPreBounds);
                                super.draw(canvas);
                                setTrackerBounds(temp);
                                mInvalidate = true;                                    
                            }
                        }
                    } else {
                    	super.draw(canvas);
                    }
                } else {
                	super.draw(canvas);
                }
            } else {
            	super.draw(canvas);
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
    	// Each gesture starts unmarked; the snapshot is a copy taken before super.onDown, so it
    	// keeps the bounds as they were at the press.
    	mIsChangeBounds = false;
    	T target = getTarget();
    	mPreviousBounds = new RectF(getTrackerBounds()); 
    	// Only the first press of an inline drag records mPreBounds; while mPrevious is set the
    	// earlier value is kept.
    	if (target instanceof IShape && mPrevious == null && ModelUtils.isInlineShape((IShape)target)) {
			mPreBounds = mPreviousBounds;
		}
        boolean ret = super.onDown(e);
        // For any active mode 1 to 6 the tracker view shows the current page as a one-based
        // number, so page index 0 is shown as 1.
        switch(getMode()) {
	        case 1:
	        case 2:
	        case 3:
	        case 4:
	        case 5:
	        case 6:
	            mRootView.getTrackerView().setNumOfCurPage(mRootView.getDocumentView().getCurPageIndex() + 1);
	            break;
	        default:
	            break;
        }
        return ret;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        T target = getTarget();
        if (target instanceof IShape && ModelUtils.isInlineShape((IShape)target)) {
        	// obtain stores a copy because the framework may recycle e2 after the callback;
        	// non-inline targets clear it so draw uses the plain tracker.
        	mPrevious = MotionEvent.obtain(e2);
        } else {
        	mPrevious = null;
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
    
    @Override
    public boolean onUp(MotionEvent e) {
        boolean handled;
        T target = getTarget();
        if (target instanceof IShape && ModelUtils.isInlineShape((IShape)target)) {
            handled = updateBounds(e, true);
        } else {
        	handled = updateBounds(e, false);
        }
        // The snapshot is null only when no onDown came first; mIsChangeBounds then keeps its
        // value.
        if (mPreviousBounds != null) {
        	mNextBounds = getTrackerBounds();
        	if (mPreviousBounds.left != mNextBounds.left || mPreviousBounds.top != mNextBounds.top
        			|| mPreviousBounds.bottom != mNextBounds.bottom || mPreviousBounds.right != mNextBounds.right) {
        		mIsChangeBounds = true;
        	}
        }
        // End of an inline drag: drop the saved event and press-time bounds and redraw so the
        // caret disappears.
        if (mPrevious != null) {
            mPrevious = null;
            mPreBounds = null;
            invalidateSelf();
        }
        return handled;
    }

    @Override
    protected void setTrackerBounds(float left, float top, float right,
            float bottom) {
        int handleLength = getHandleLength();
        int handleRadius = getHandleRadius();
        Rect oldRect = getBounds();
        // The drawable area grows by the handle length on each side plus one handle radius more at
        // the top.
        Rect newRect = new Rect((int)Math.ceil(left - handleLength),
        		                (int)Math.ceil(top - handleLength - handleRadius), 
        		                (int)Math.floor(right + handleLength),
        		                (int)Math.floor(bottom + handleLength));
        // It is then replaced by a square on the same centre whose half side is half the diagonal,
        // so the rectangle fits at any rotation; e.g. 0,0,60,80 has diagonal 100, giving the
        // square -20,-10,80,90 around centre 30,40.
        int distance = (int)Math.floor(Point2D.distance(newRect.left, newRect.top, newRect.right, newRect.bottom) / 2d);
        int centerX = newRect.centerX();
        int centerY = newRect.centerY();
        newRect.set(centerX - distance, centerY - distance, centerX + distance, centerY + distance);
        // Any invalidateSelf made inside the base method is ignored; one redraw is issued at the
        // end.
        mInvalidate = false;
        super.setTrackerBounds(left, top, right, bottom);
        mInvalidate = true;
        // The drawable bounds only grow: kept when they already hold the new square, otherwise
        // widened to cover both, so the area drawn before is repainted as well.
        if (oldRect != null && oldRect.contains(newRect)) {
            setBounds(oldRect);
        } else {
            newRect.union(oldRect);
            setBounds(newRect);
        }
        Rect newBounds = getBounds();
        // Empty bounds drop the target, so the tracker stops following a shape.
        if (newBounds.isEmpty()) {
            setTarget(null);
        }
        invalidateSelf();
    }
    
    /**
     * Clears the shape run the adapter holds; updateBounds calls it after an inline shape has been
     * moved in the text.
     */
    public void invalidateShapeRun() {
        ((WriteShapeBoundsAdapter)getAdapter()).setShapeRun(null);
    }
    
    @Override
    public void invalidateSelf() {
        // Off the UI thread the redraw is posted to the tracker view instead of invalidating
        // directly.
        if (mInvalidate) {
        	if (mRootView.getActivity().isUiThread()) {
        		 super.invalidateSelf();
            }
        	else {
        		 mRootView.getActivity().runOnUiThread(new Runnable() {
                	 public void run() {
                		 mRootView.getTrackerView().invalidate();
                	 }
        		 });
            }
        }
    }

    public Story.Element getShapeRun() {
        return ((WriteShapeBoundsAdapter)getAdapter()).getShapeRun();
    }
    
    /**
     * Commits the gesture ending at e and returns whether a change was sent to the adapter; every
     * active mode returns to mode 0 afterwards.
     */
    private boolean updateBounds(MotionEvent e, boolean inlineShape) {
        boolean consumeEvent = false;
        switch(mode) {
            default:
            	// Modes other than 0 and 6, including drag mode 1, compare the press-time bounds
            	// from the base class with the current ones field by field.
            	T target = getTarget();
            	RectF fromBounds = downBounds;
            	RectF toBounds = getTrackerBounds();
            	if (toBounds.left != fromBounds.left || toBounds.top != fromBounds.top
            			|| toBounds.right != fromBounds.right || toBounds.bottom != fromBounds.bottom) {
            		mReady = false;
            		adapter.onBoundsChanged(target, fromBounds, toBounds);
            		if (inlineShape) {
            			updateTracker(target);
                    }
            		consumeEvent = true;
            	}
                // Inline drag: if the release point is in the selection's story at an offset other
                // than the selection start or the one after it, the shape is moved there; with the
                // selection starting at 10, a drop at 10 or 11 keeps it and makes the tracker
                // ready, a drop at 15 moves it.
                if (inlineShape) {
                    if(1 == mode) {
                        Range range = mRootView.viewToModel(Math.round(e.getX()), Math.round(e.getY()), true);
                        AndroidDocument document = mRootView.getDocument();
                        Range currentSelection = document.getSelection().current();
                        if (range != null && currentSelection != null && range.getStory() == currentSelection.getStory()
                                && range.getStartOffset() != currentSelection.getStartOffset()
                                && range.getStartOffset() != currentSelection.getStartOffset()+1) {
                            Story story = mRootView.getDocument().getStory(currentSelection.getStory());
                            try{
                            	AndroidModelActionUtils.WriteShapeBoundsTrackerOnUp(range, document, currentSelection, story);
                            	invalidateShapeRun();
                            	updateTracker(target);
                            }catch (BadLocationException e1) {
            					e1.printStackTrace();
            				}
                        } else {
                            mReady = true;
                        }
                    }
                }
                setMode(0, e);
                break;

            // mode 6: rotation
            case 6:
            	// Rotation is committed only when the angle differs from the one recorded at the
            	// press.
            	T shape = getTarget();
            	float from = downRotation;
            	float to = getTrackerRotation();
            	if (to != from) {
            		mReady = false;
            		adapter.onRotationChanged(shape, from, to);
            		updateTracker(shape);
                    consumeEvent = true;
            	}
                setMode(0, e);
                break;

            // Idle mode: nothing to commit, so the result stays false.
            case 0:
                break;
        }
        return consumeEvent;
    }
    
    /**
     * Result of the last onUp; reset to false on each onDown.
     */
    public boolean isChangeShapeBounds() {
    	return mIsChangeBounds;
    }
    
    /**
     * Bounds read at the last onUp, or null before any onUp has followed an onDown.
     */
    public RectF getShapeTrackerBounds() {
    	return mNextBounds;
    }
}
