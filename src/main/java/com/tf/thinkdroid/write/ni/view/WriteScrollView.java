/*
 * A transparent overlay view that shows the document's scroll position and can let the user drag
 * it. It owns a ScrollBarRenderer for passive indicators and a FastScroller for a draggable thumb,
 * and onDraw paints whichever is enabled. requestFastScroller switches from the renderer to the
 * thumb once a vertical fling velocity reaches the threshold. Touches pass through a
 * GestureDetector whose down and scroll callbacks go to the FastScroller, while ACTION_UP ends a
 * drag. Visibility changes through Handler messages from requestFadeIn and requestFadeOut, and
 * setDocument and setWriteInterface must be called before the view is first shown, since both
 * helpers read those fields.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;

import com.tf.thinkdroid.common.util.RtlUtils;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;

/**
 * A base class for scroll view.
 */
public class WriteScrollView
    extends View
    implements GestureDetector.OnGestureListener{
    	
    /**
     * Document
     */
    WriteDocument mDocument;
    /**
     * This delay means that how long this document fade-out scroll bar
     */
    public static final int DEFAULT_FADEOUT_DELAY = 200;

    /**
     * Message codes handled by mHandler.
     */
    private static final int MSG_FADE_IN = 0;
    private static final int MSG_FADE_OUT = 1;

    /**
     * Match the positions in ATTRS that FastScroller reads as 0 and 1.
     */
    private static final int THUMB_DRAWABLE = 0;
    private static final int TRACK_DRAWABLE = 1;

    private static String TAG = WriteScrollView.class.getSimpleName();
    private static boolean DEBUG = false;
    
    protected ScrollBarRenderer mScrollBarRenderer;
    private GestureDetector mGestureDetector;
    FastScroller mFastScroller;
    /**
     * Minimum absolute vertical velocity at which requestFastScroller switches to the draggable
     * thumb.
     */
    private final static float THRESHOLD = 2000f;

    /**
     * Drawable state sets that FastScroller applies to the thumb and the track on press and
     * release.
     */
    static final int[] PRESSED_STATES = new int[]{ android.R.attr.state_pressed };
    static final int[] DEFAULT_STATES = new int[]{};
    static final int[] ATTRS = new int[]{ android.R.attr.fastScrollThumbDrawable,
    	                                  android.R.attr.fastScrollTrackDrawable };
    /**
     * Set true by fadeIn and false by fadeOut. The fade-out animation's end handler hides the view
     * only while it is true, then sets it back to true.
     */
    boolean mFadeOutCancelled;
    AnimationSet mAniFadeOut;
    AlphaAnimation mAniFadeIn;
    /**
     * Read at init and again on each configuration change; both helpers use it to pick the side
     * edge.
     */
    boolean mIsRTL;

    WriteInterface mWriteInterface;

    public WriteScrollView(Context context) {
        super(context);

        init();
    }

    public WriteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public WriteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Created without a Looper, so it handles messages on the thread that constructed the view.
     * Fade-out re-checks the pressed state at delivery because a press can start during the delay,
     * and an unknown code throws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FADE_IN: {
                    mFadeOutCancelled = true;
                    setVisibility(View.VISIBLE);
                    break;
                }

                case MSG_FADE_OUT: {
                    if (mFastScroller.isPressed() == false) {
                        setVisibility(View.INVISIBLE);
                    }
                    break;
                }

                default:
                    throw new IllegalArgumentException();
            }
        }
    };
    
    /**
     * Drops any pending fade-in, so repeated requests collapse into the latest delay. A pending
     * fade-out is left queued.
     */
    private void fadeIn(int delay) {
        if (DEBUG) {
            Log.d(TAG, "fadeIn()"); //$NON-NLS-1$
        }

        mFadeOutCancelled = true;

        mHandler.removeMessages(MSG_FADE_IN);
        mHandler.sendEmptyMessageDelayed(MSG_FADE_IN, delay);
    }
    
    /**
     * Drops any pending fade-out so only the latest delay counts.
     */
    private void fadeOut(int delay) {
        if (DEBUG) {
            Log.d(TAG, "fadeOut()"); //$NON-NLS-1$
        }

        mFadeOutCancelled = false;

        mHandler.removeMessages(MSG_FADE_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_FADE_OUT, delay);
    }
    
    /**
     * The view starts invisible, with the passive bars on and the thumb off. Long-press is
     * disabled so that holding the thumb still yields scroll callbacks from the detector.
     */
    private void init() {
        setEnabled(true);
        setClickable(false);
        setDrawingCacheEnabled(false);
        setVisibility(View.INVISIBLE);

        mIsRTL = RtlUtils.isRtl(getContext());
        
        mGestureDetector = new GestureDetector(getContext(), this);
        mGestureDetector.setIsLongpressEnabled(false);
        mFastScroller = new FastScroller(this);
        mFastScroller.setEnabled(false);
        mScrollBarRenderer = new ScrollBarRenderer(WriteScrollView.this);
        mScrollBarRenderer.setEnabled(true);
        
        // Fade-out runs alpha 1 to 0 over 300 ms and fade-in runs 0 to 1 over 150 ms.
        AnimationSet anim = new AnimationSet(true);
        anim.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        anim.setAnimationListener(new AnimationListener() {

            public void onAnimationEnd(Animation animation) {
                if(mFadeOutCancelled)
                    setVisibility(View.INVISIBLE);
                mFadeOutCancelled = true;
            }
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        mAniFadeOut = anim;
        mAniFadeIn = new AlphaAnimation(0.f, 1.f);

        mAniFadeOut.setDuration(300);
        mAniFadeIn.setDuration(150);

        mFadeOutCancelled = true;  
    }
    
    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
     */
    public boolean onDown(MotionEvent e) {
        // A false result makes the detector, and so onTouchEvent, decline the gesture.
        return mFastScroller.onDown(e);
    }
    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
        float velocityY) {
        // Flings are not consumed here; switching to the thumb on a fast fling goes through
        // requestFastScroller.
        return false;
    }
    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
     */
    public void onLongPress(MotionEvent e) {
        
    }
    /**
     * Scrolls the document.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
        float distanceY) {
        return mFastScroller.onScroll(e1, e2, distanceX, distanceY);
    }
    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
     */
    public void onShowPress(MotionEvent e) {
        
    }
    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
     */
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }
    
    /**
     * Request fade in the scroll bar.
     */
    public void requestFadeIn() {
        requestFadeIn(0);
    }
    /**
     * @param fadeIn Fade in delay time.
     */
    public void requestFadeIn(int fadeIn) {
        fadeIn(fadeIn);
    }
    /**
     * Request fade out the scroll bar.
     */
    public void requestFadeOut() {
        requestFadeOut(DEFAULT_FADEOUT_DELAY);
    }
    /**
     * @param fadeOut Fade out delay time.
     */
    public void requestFadeOut(int fadeOut) {
        // Ignored while the thumb is held; onTouchEvent releases the thumb before calling this so
        // the drag's fade-out is not dropped.
        if (!mFastScroller.isPressed()) {
            fadeOut(fadeOut);
        }
    }

    /**
     * Sets the document.
     * @param document Document.
     */
    public void setDocument(WriteDocument document) {
        this.mDocument = document;
    }

    public void setWriteInterface(WriteInterface wi) {
        this.mWriteInterface = wi;
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
    	// RTL change
    	super.onConfigurationChanged(newConfig);
    	// The new direction takes effect on the next draw of either helper.
    	mIsRTL = RtlUtils.isRtl(getContext());
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if (DEBUG) {
            Log.d(TAG, "onDraw()"); //$NON-NLS-1$
        }
        
        if(mScrollBarRenderer.isEnabled())
            mScrollBarRenderer.draw(canvas);

        // Both helpers can paint in the same frame if both are enabled; requestFastScroller turns
        // the bars off when it turns the thumb on.
        if(mFastScroller.isEnabled()) {
            mFastScroller.draw(canvas);
        }
    }
    /**
     * Releases a pressed fast scroller on MotionEvent.ACTION_UP and requests
     * the scroll bar to fade out, then passes the event to the gesture detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Release must precede requestFadeOut, which does nothing while the thumb is still
        // pressed.
        if(mFastScroller.isPressed() && event.getAction() == MotionEvent.ACTION_UP) {
            mFastScroller.release();
            
            // drag done
            requestFadeOut();
        }
        if (!mGestureDetector.onTouchEvent(event)) {
            return false;
        }
        return true;
    }
    public void destory() {
        if (DEBUG) {
            Log.d(TAG, "destory()"); //$NON-NLS-1$
        }
    }

    /**
     * @param velX X velocity.
     * @param velY Y velocity.
     */
    public void requestFastScroller(float velX, float velY) {
        // With velY -2500 the absolute value passes 2000 and the thumb replaces the bars; at 1999
        // nothing changes. No method in this class switches back.
        if (Math.abs(velY) >= THRESHOLD) {
            mFastScroller.setEnabled(true);
            mScrollBarRenderer.setEnabled(false);
        }
    }
    
    public void addFastScrollListener(FastScrollListener l) {
        mFastScroller.addListener(l);
    }

    /** Hears the fast scroller's drag of the document: start, each move and end. */
    public interface FastScrollListener {
        /**
         * Called from FastScroller.onDown when a down lands on the thumb.
         */
        void onFastScrollStarted();

        /**
         * Called after each drag move, once the document has moved and the view has been
         * invalidated.
         */
        void onFastScroll();

        /**
         * Called from FastScroller.release after the pressed state is cleared.
         */
        void onFastScrollEnded();
    }
}
