/*
 * A scroll view that adds a long-press page navigator over the document. A touch down in the
 * right-hand strip is fed to a gesture detector; if the finger stays within 5 px until onLongPress
 * fires, the navigator becomes visible and the soft keyboard is hidden. While it is visible, moves
 * update mTouchMovePos and trigger redraws, and draw() paints the navigator over the normal
 * content, which also recomputes the chosen page. On up the navigator hides and the view scrolls
 * to that page; a second or third pointer going down, or a cancel, hides it without scrolling.
 * onInterceptTouchEvent and onTouchEvent run the same steps, refreshing the page count from the
 * document view first.
 */
package com.tf.thinkdroid.write.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.view.DualGestureDetector;
import com.tf.thinkdroid.common.view.DualMotionEvent;
import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.write.util.Converter;
import com.tf.write.view.DocumentView;
import com.tf.write.view.PageView;

public class WritePageNavigationScrollView extends TFScrollView implements DualGestureDetector.OnDualGestureListener {
	private WriteEditorActivity mWriteEditorActivity;
    private WritePageNavigation mPageNavigation;
    /**
     * Latest touch position in view coordinates; passed to the navigator as the move point.
     */
    private PointF mTouchMovePos = new PointF(0, 0);
    /**
     * Set on down and move, cleared on up and when a long press fires, so one press can show the
     * navigator only once.
     */
    private boolean mTouchDown = false;
    /**
     * Press origin and latest move position, compared by validLongPressPos for the 5 px tolerance.
     */
    private PointF mDownPressPos = new PointF(0,0);
    private PointF mDownMovedPos = new PointF(0,0);

    
    public WritePageNavigationScrollView(Context context) {
        super(context);
        init(context, null);
    }

    public WritePageNavigationScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WritePageNavigationScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private DualGestureDetector mGestureDetector;

    private static final float PAGENAVIGATION_LONGPRESS_TERM = 5;

    /**
     * Long press must be enabled because onLongPress is the only path that makes the navigator
     * visible. A total of 1 keeps getVisible false until real counts are read.
     */
    private void init(Context context, AttributeSet attrs){
        mGestureDetector = new DualGestureDetector(context, this);
        if(!mGestureDetector.isLongpressEnabled()){
            mGestureDetector.setIsLongpressEnabled(true);
        }

        mPageNavigation = new WritePageNavigation(context);
        mPageNavigation.setTotalPage(1);

        // This field is used for the context-menu and selection calls in onTouchEvent.
        if(context instanceof WriteEditorActivity){
            mWriteEditorActivity = (WriteEditorActivity) context;
        }
    }

	/**
	 * Passes the view's bounds plus the scroll offsets so the navigator is drawn in content
	 * coordinates and stays within the visible window.
	 */
	private boolean drawPageNavigation(Canvas canvas) {
		RectF rect = new RectF(getLeft(), getTop(), getRight(), getBottom());
		PointF scroll = new PointF(getScrollX(), getScrollY());
		mPageNavigation.drawPageNavigation(canvas, rect, scroll, mTouchMovePos);
		return true;
	}

	/**
	 * Returns -1 when the activity, root view or document view is missing.
	 */
	private int getPageViewCount() {
		int cntPageView = -1;
		
		WriteEditorActivity editorActivity = (WriteEditorActivity) getContext();
		if( editorActivity != null ) {
			AndroidEditorRootView rootView = editorActivity.getRootView();
			if( rootView != null ) {
				DocumentView documentView = rootView.getDocumentView();
				if( documentView != null ) {
					cntPageView = documentView.getViewCount();
				}
			}
		}
		
		return cntPageView;
	}

    /**
     * Page numbers are 1-based; the page view's zoomed position is converted from twips to pixels
     * and scrolled to.
     */
    private void goToPage(int pageno) {
        WriteEditorActivity editorActivity = (WriteEditorActivity) getContext();
        PageView pv = (PageView) editorActivity.getRootView().getDocumentView().getView(pageno - 1);
        int x = (int) Converter.twip2pixel(pv.getZoomedX());
        int y = (int) Converter.twip2pixel(pv.getZoomedY());
        scrollTo(x, y);
    }

    private boolean getTouchDown() {
    	return mTouchDown;
    }
    
    private void setTouchDown(boolean set) {
    	mTouchDown = set;
    }
    
    private void captureDownPressPos(float x, float y) {
        mDownPressPos.set(x, y);
        mDownMovedPos.set(x, y);
    }

    private void releaseDownPressPos() {
        mDownPressPos.set(0, 0);
        mDownMovedPos.set(0, 0);    	
    }

    private void setDownMovedPos(float x, float y) {
        mDownMovedPos.set(x, y);       	
    }

    /**
     * E.g. a press at (100,200) accepts moves with x in 95..105 and y in 195..205, where
     * RectF.contains excludes the right and bottom edges.
     */
    private boolean validLongPressPos() {
        RectF rect = new RectF(mDownPressPos.x - PAGENAVIGATION_LONGPRESS_TERM,
        		               mDownPressPos.y - PAGENAVIGATION_LONGPRESS_TERM,
        		               mDownPressPos.x + PAGENAVIGATION_LONGPRESS_TERM,
        		               mDownPressPos.y + PAGENAVIGATION_LONGPRESS_TERM);
    	return rect.contains(mDownMovedPos.x, mDownMovedPos.y);
    }

    /**
     * True if the navigator is already showing or the touch lies in the strip; with a 720 px width
     * that means x above 654.
     */
    private boolean eventPageNavigationDown(float x, float y) {
        setTouchDown(true);
        captureDownPressPos(x, y);
		return mPageNavigation.getVisible() || (x > getWidth() - mPageNavigation.getPageNavigationScrollWidth());
    }

	/**
	 * Returns true only when the navigator is tracking the finger, so callers consume the move;
	 * otherwise it forces the navigator hidden.
	 */
	private boolean eventPageNavigationMove(float x, float y) {
		boolean isIgnoreEvent = false;
        setTouchDown(true);
        setDownMovedPos(x, y);
		if( mPageNavigation.getVisible() || validLongPressPos() ) {
			mTouchMovePos.set(x, y);
			invalidate();
			isIgnoreEvent = true;
		} else {
			mPageNavigation.setVisible(false);
			invalidate();
		}
		return isIgnoreEvent;
	}

	/**
	 * isPageGo is true only for ACTION_UP. Returns true when a visible navigator was dismissed.
	 */
	private boolean eventPageNavigationUp(boolean isPageGo) {

		boolean canceledPageNavigation = false;
        setTouchDown(false);
        releaseDownPressPos();
		if (mPageNavigation.getVisible()) {
			mPageNavigation.setVisible(false);
			if( isPageGo ) {
				goToPage(mPageNavigation.getCurrentPage());
			}
			invalidate();
			canceledPageNavigation = true;
		}
		return canceledPageNavigation;
	}

    /**
     * Requires the finger still in the strip, still down and within tolerance; clearing the
     * touch-down flag stops a repeat trigger during the same press.
     */
    private void longPressPageNavigation(float x, float y) {
        if (x > getWidth() - mPageNavigation.getPageNavigationScrollWidth() && getTouchDown() && validLongPressPos()) {
            setTouchDown(false);
            mPageNavigation.setVisible(true);
            mTouchMovePos.set(x, y);
            invalidate();

            InputMethodManager imm = (InputMethodManager) ((WriteEditorActivity) getContext()).getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Drawn after super.draw so the overlay sits above the scrolled content and children.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (mPageNavigation.getVisible()) {
            drawPageNavigation(canvas);
        }
    }
    
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * When the navigator handles a move, up, pointer-down or cancel, this returns false rather
	 * than intercepting.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Ignore touches that begin at a screen edge
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (ev.getEdgeFlags() != 0) {
				return false;
			}
		}

		WriteEditorActivity editorActivity = (WriteEditorActivity) getContext();
		if( editorActivity == null ) {
			return false;
		}
		AndroidRootView rootView = editorActivity.getRootView();
		if ( rootView == null ) {
			return false;
		}
		
		DocumentView documentView = rootView.getDocumentView();
		if ( documentView == null ) {
			return false;
		}
		
        // The total is refreshed on each event; -1 leaves the previous total in place.
        int cntPageView = getPageViewCount();
        if( cntPageView > -1 ) {
			mPageNavigation.setTotalPage(cntPageView);
		}        
		// Page Navigation.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (eventPageNavigationDown(ev.getX(), ev.getY())) {
				// The detector must see the down to time the long press.
				mGestureDetector.onTouchEvent(ev);		// for long-press-event recognition.
				return super.onInterceptTouchEvent(ev);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (eventPageNavigationMove(ev.getX(), ev.getY())) {
				invalidate();
				// The detector also sees moves so it can track the gesture after the down.
				mGestureDetector.onTouchEvent(ev);	// for long-press-event repeatability. 
				return false;
			}			
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (eventPageNavigationUp(true)) {
				invalidate();
				return false;
			}
		} else if ( (ev.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) ||
				      (ev.getAction() == MotionEvent.ACTION_POINTER_3_DOWN) ||
				          (ev.getAction() == MotionEvent.ACTION_CANCEL)) {
			if(eventPageNavigationUp(false)) {
				return false;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}
    
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Ignore touches that begin at a screen edge
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (ev.getEdgeFlags() != 0) {
				return false;
			}
		}
		
		// Page Navigation
		mPageNavigation.setTotalPage(getPageViewCount());
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (eventPageNavigationDown(ev.getX(), ev.getY())) {
				mGestureDetector.onTouchEvent(ev);		// for long-press-event recognition.
				return super.onTouchEvent(ev);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Any move dismisses an open context menu before the navigator logic runs.
			if (mWriteEditorActivity.getContextMenuHandler().isShowingCurrentContextMenu()) {
				mWriteEditorActivity.getContextMenuHandler().dismissContextMenu();
			}			
			if (eventPageNavigationMove(ev.getX(), ev.getY())) {
				invalidate();
				mGestureDetector.onTouchEvent(ev);	// for long-press-event repeatability. 
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (eventPageNavigationUp(true)) {
            	invalidate();
                mGestureDetector.onTouchEvent(ev);
                return true;
            } else {
                boolean handled = super.onTouchEvent(ev);

                // After a normal up, once any fling has finished, the up is passed to the root
                // view's gesture handler for selection.
                if(isFinishedFling()) {
                    final AndroidRootView rootView = mWriteEditorActivity.getRootView();
                    rootView.getGestureHandler().onUpWithSelection(ev);
                }

                return handled;
            }
        } else if ((ev.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
                || (ev.getAction() == MotionEvent.ACTION_POINTER_3_DOWN)
                || (ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            if (eventPageNavigationUp(false)) {
                mGestureDetector.onTouchEvent(ev);
                return true;
            }
		}

		return super.onTouchEvent(ev);
	}

    /**
     * These detector callbacks do nothing and report the gesture as unhandled; only the long-press
     * callback has an effect.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Long press is used only for page navigation.
        longPressPageNavigation(e.getX(), e.getY());
     }

    @Override
    public boolean onPinch(DualMotionEvent e1, DualMotionEvent e2) {
        return false;
    }

    @Override
    public boolean onPinchEnd(DualMotionEvent e1, DualMotionEvent e2) {
        return false;
    }

    @Override
    public boolean onPinchStart(DualMotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
