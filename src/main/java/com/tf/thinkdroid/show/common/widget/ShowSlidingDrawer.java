package com.tf.thinkdroid.show.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * A sliding drawer made of a handle and a content child, which slides
 * in from the side given by its position.
 */
public class ShowSlidingDrawer extends FrameLayout implements View.OnLongClickListener {

    /**
     * Callback invoked when the drawer is opened or closed.
     */
    public static interface OnDrawerListener {
        /**
         * Invoked when the drawer becomes fully open.
         */
        void onDrawerOpened(ShowSlidingDrawer drawer);

        /**
         * Invoked when the drawer becomes fully closed.
         */
        void onDrawerClosed(ShowSlidingDrawer drawer);
    }

	public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    
    /** Attached to the top edge */
    public static final int TOP = 0;
    /** Attached to the bottom edge */
    public static final int BOTTOM = 1;
    /** Attached to the left edge */
    public static final int LEFT = 2;
    /** Attached to the right edge */
    public static final int RIGHT = 3;
    
	int mPosition;
	
	private int mDuration;	
	private Drawable mClosedHandle;
	private Drawable mOpenedHandle;
	private Interpolator mInterpolator;
	
	private OnDrawerListener drawerListener;
	
	View mHandle;
    View mContent;

    int mOrientation;

	State mState;
    boolean mIsOpen;
    
    int mContentWidth;
    int mContentHeight;

    float mTrackX;
    float mTrackY;
    float mVelocity;
    
    private DrawerOnGestureListener mGestureListener;
    private GestureDetector mGestureDetector;
    
    /**
     * Creates a new ShowSlidingDrawer from a specified set of attributes defined in XML.
     * 
     * @param context The application's environment.
     * @param attrs The attributes defined in XML.
     */
    public ShowSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Retrieves the AttributeSet to get custom attributes
		mDuration = attrs.getAttributeIntValue("drawer_namespace", "animationDuration", 500);
		mPosition = attrs.getAttributeIntValue("drawer_namespace", "position", BOTTOM);
		// TOP and BOTTOM drawers slide vertically; LEFT and RIGHT slide horizontally.
		mOrientation = (mPosition == TOP || mPosition == BOTTOM) ? VERTICAL : HORIZONTAL;
		mState = State.READY;
		
		mGestureListener = new DrawerOnGestureListener(this);
		mGestureDetector = new GestureDetector(context, mGestureListener);
		
		setOnLongClickListener(this);
	}

    /**
     * Registers a callback to be invoked when the drawer is opened or closed.
     * 
     * @param listener The callback that will be invoked.
     */
    public void setOnDrawerListener(OnDrawerListener listener) {
        drawerListener = listener;
    }
    
    public void setInterpolator(Interpolator interpolator) {
    	mInterpolator = interpolator;
    }
    
    @Override
    protected void onFinishInflate() {
    	super.onFinishInflate();
    	
		// Retrieve the drawer handle and add the touch listener on it
    	mHandle = this.findViewById(R.id.show_drawerHandle);
    	if (mHandle == null) {
            throw new RuntimeException("The handle attribute is must refer to an existing child.");
        }
    	// mHandle must be a FrameLayout whose first child gets the touch listener.
    	getHandle().setOnTouchListener(touchListener);
	
        // Retrieve the drawer content
    	mContent = this.findViewById(R.id.show_drawerContent);
        if (mContent == null) {
            throw new RuntimeException("The content attribute is must refer to an existing child.");
        }
        
        // Content is re-added before the handle so that the handle is drawn on top of it.
        removeView(mHandle);
        removeView(mContent);
        
        addView(mContent);
        addView(mHandle);
		                
        if(mClosedHandle != null) getHandle().setBackgroundDrawable(mClosedHandle);
        
        // The drawer always starts closed.
        mContent.setVisibility(View.GONE);
    }
    
    /**
     * Returns the content of the drawer.
     * 
     * @return The View representing the content of the drawer, identified by
     *         the "content" id in XML.
     */
    public View getContent() {
        return mContent;
    }
    
    /**
     * Returns the handle button of the drawer.
     * 
     * @return The first child of the handle layout.
     */
    public View getHandle() {
            return getHandleButton();
    }
    
    /**
     * Returns the handle of the drawer.
     * 
     * @return The View representing the handle of the drawer, identified by
     *         the "handle" id in XML.
     */
    public View getHandleLayout() {
            return mHandle;
    }
    
    /**
     * Returns the handle button of the drawer.
     * 
     * @return The first child of the handle layout.
     */
    public View getHandleButton() {
    	return ((FrameLayout)mHandle).getChildAt(0);
    }
    
    /**
     * Returns the drawable used for DrawerOpen State
     * 
     * @return The Drawable this sliding drawer.
     */
    public Drawable getOpenHandle() {
    	return mOpenedHandle;
    }
    
    /**
     * Returns the drawable used for  DrawerClose State
     * 
     * @return The Drawable this sliding drawer.
     */
    public Drawable getCloseHandle(){
    	return mClosedHandle;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
        
        // These are cached for gesture clamping and animation distances; they stay 0 until the
        // first layout.
        mContentWidth = mContent.getWidth();
        mContentHeight = mContent.getHeight();
	}
    
	@Override
    protected void dispatchDraw(Canvas canvas) {
        final State state = mState;
                
        // Keeps just-shown content at its closed offset until tracking or animation begins. For
        // example, a BOTTOM drawer 400 high is shifted down by 400, and a TOP drawer up by 400.
        if (state == State.READY_TO_ANIMATE && !mIsOpen) {
        	int delta = (mOrientation == VERTICAL) ? mContentHeight : mContentWidth;
        	if(mPosition == LEFT || mPosition == TOP) delta *= -1;
        	
        	if(mOrientation == VERTICAL){
        		canvas.translate(0, delta);
        	} else {
        		canvas.translate(delta, 0);
        	}
        }
        
        if (state == State.TRACKING || state == State.MOVING) {
            canvas.translate(mTrackX, mTrackY);
        }
        
        super.dispatchDraw(canvas);
    }
    
    OnTouchListener touchListener = new OnTouchListener() {
    	int initX = 0;
    	int initY = 0;
    	boolean setInitialPosition = false;
		    	    	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
	    	int action = event.getAction();
	    			
	    	// On down, only the direction toward the closed position is noted (±1, or 0 when
	    	// already open).
	    	if(action == MotionEvent.ACTION_DOWN){
	    		initX = 0;
	    		initY = 0;
	    		
	    		if(mContent.getVisibility() == View.GONE){
	    			if(mOrientation == VERTICAL){
	    				initY = mPosition == TOP ? -1 : 1;
	    			} else {
	    				initX = mPosition == LEFT ? -1 : 1;
	    			}		    			
	    		}
	    		
	    		setInitialPosition = true;
	    	} else {
	    		// Seeding is deferred to the first event after the down, because onDown in the
	    		// gesture listener zeroes the scroll. For example, a closed BOTTOM drawer 400 high
	    		// is seeded with scrollY 400, and later events are left unshifted.
	    		if(setInitialPosition){
	    			initX *= mContentWidth;
	    			initY *= mContentHeight;
	    			
	    			mGestureListener.setScroll(initX, initY);
	    			
	    			setInitialPosition = false;
	    			
	    			initX = 0;
	    			initY = 0;
	    		}
	    		
	    		event.offsetLocation(initX, initY);
	    	}
	        	    
	    	// An up that the detector does not consume (no fling, no tap) still settles the drawer
	    	// to open or closed.
	    	if (!mGestureDetector.onTouchEvent(event)) {
		    	switch (event.getAction()) {
			    	case MotionEvent.ACTION_UP:
			    		post(runAnimation);
			    		break;
		    	}
	    	}
	    	
			// The event is never consumed here, so the handle also receives it.
			return false;
		}
    };
    
    private Animation.AnimationListener animationListener = new SSDAnimationListener(this);
    
    Runnable runAnimation = new Runnable() {

		@Override
        public void run() {
    		int fromXDelta = 0;
        	int fromYDelta = 0;
        	int toXDelta = 0;
        	int toYDelta = 0;
    			    		 
    		if (mState == State.MOVING) {
        		// Decide whether to open or close, based on the velocity
        		mIsOpen = (mVelocity > 0) ^ (mPosition == TOP || mPosition == LEFT);
        	}
    		
    		int duration = 0;
    		
    		if(mOrientation == VERTICAL){	    			
    			int width = mContentHeight;
    			
    			if(!mIsOpen){
    				fromYDelta = mPosition == TOP ? -width : width;
    			} else {
    				toYDelta = mPosition == TOP ? -width : width;
    			}
    			
    			// After a drag, the drawer goes to whichever end is nearer. For example, for a
    			// BOTTOM drawer 400 high that is opening (400 to 0) and released at 300, the
    			// direction flips to close, from 300 to 400.
    			if (mState == State.TRACKING) {
    				if (Math.abs(mTrackY - fromYDelta) < Math.abs(mTrackY - toYDelta)) {
    					mIsOpen = !mIsOpen;
    					
    					int temp = fromYDelta;
    					fromYDelta = toYDelta;
    					toYDelta = temp;
    				}
    				
    				fromYDelta = (int)mTrackY;
    			} else if (mState == State.MOVING) {
					fromYDelta = (int)mTrackY;
				}
    			
    			// The duration is proportional to the remaining distance: 500 × 100 / 400 = 125
    			// ms. A content size of 0 leaves it at 0.
    			if(mContentHeight != 0){
    				duration = mDuration * Math.abs(toYDelta - fromYDelta) / mContentHeight;
    			}
    		} else {
    			int width = mContentWidth;
    			
    			if(!mIsOpen){
    				fromXDelta = mPosition == LEFT ? -width : width;
    			} else {
    				toXDelta = mPosition == LEFT ? -width : width;
    			}
    			
    			if (mState == State.TRACKING) {
    				if (Math.abs(mTrackX - fromXDelta) < Math.abs(mTrackX - toXDelta)) {
    					mIsOpen = !mIsOpen;
    					
    					int temp = fromXDelta;
    					fromXDelta = toXDelta;
    					toXDelta = temp;
    				}
    				
    				fromXDelta = (int)mTrackX;
    			} else if (mState == State.MOVING) {
					fromXDelta = (int)mTrackX;
				}
    			
    			if(mContentWidth != 0){
    				duration = mDuration * Math.abs(toXDelta - fromXDelta) / mContentWidth;
    			}
    		}
    		
    		// The offset is cleared so that dispatchDraw no longer shifts the content once the
    		// state changes.
    		mTrackX = mTrackY = 0;
    		
    		// With nothing to animate, this finishes right away, just as
    		// SSDAnimationListener.onAnimationEnd does.
    		if (duration == 0) {
                mState = State.READY;
                if (mIsOpen) {
                    mContent.setVisibility(View.GONE);
                }
                postProcess();
            } else {
		    	TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		    	translateAnimation.setDuration(duration);
		    	translateAnimation.setAnimationListener(animationListener);
		    	if (mInterpolator != null) {
		    		translateAnimation.setInterpolator(mInterpolator);
		    	}
		    	startAnimation(translateAnimation);
            }	        	
        }
    };
    
    float ensureRange(float v, int min, int max) {
		// Clamps v into [min, max]; for example, ensureRange(-50, 0, 400) returns 0.
		return Math.min(Math.max(v, min), max);
	}
        
    void postProcess(){
    	// mIsOpen holds the state from before the slide, so false means the drawer has just
    	// opened.
    	if (mIsOpen && mClosedHandle != null) {
    		getHandle().setBackgroundDrawable(mClosedHandle);
            } else if (!mIsOpen && mOpenedHandle != null) {
                    getHandle().setBackgroundDrawable(mOpenedHandle);
            }
    	
        if (drawerListener != null) {
            if (!mIsOpen) {
            	drawerListener.onDrawerOpened(this);
            } else {
            	drawerListener.onDrawerClosed(this);
            }
        }
    }
    
    /**
     * Returns current state of SlidingDrawer.
     * 
     * @return  {@code true} means that this drawer is viewing, {@code false} means that this drawer is not.
     */
    public boolean isOpenDrawer(){
    	return mContent.getVisibility() == View.VISIBLE;
    }
    
    /**
     * @return the value this discribed which side is attached for screen in this sliding drawer.
     * @see ShowSlidingDrawer#LEFT
     * @see ShowSlidingDrawer#TOP
     * @see ShowSlidingDrawer#RIGHT
     * @see ShowSlidingDrawer#BOTTOM
     */
    public int getPosition(){
    	return mPosition;
    }
    
    /**
     * Implements of OnLongClickListener.
     * 
     * Attaches an image when the activity is in split main and split mode.
     */
    @Override
	public boolean onLongClick(View v) {
        ShowActivity act = (ShowActivity) this.getContext();
        if (act != null) {
        	if (act.isSplitMainAndSplitMode()) {
                act.attachImage();
            }
        }
        // Returning false leaves the long click unconsumed.
        return false;
	}    
}
