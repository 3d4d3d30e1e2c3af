/*
 * Draws one slide drawable supplied by a ShowDrawableAdapter, scaled to fit and centred inside the
 * view, during the onDrawAfterZoom hook of its ZoomableView base. The slide index comes from the
 * activity's core, or from oldSlideIndex when oldViewFlag is set. Measuring uses the adapter's
 * drawable size scaled by the zoom. Adapter change events trigger a redraw or a re-measure.
 * Touches go through a GestureDetector: a fling changes slides, and a tap in full-screen mode
 * switches between the slide-show controls and the menu button.
 */
package com.tf.thinkdroid.show.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.view.ZoomableView;
import com.tf.thinkdroid.show.widget.SlideShowControls;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEvent;
import com.tf.thinkdroid.show.widget.adapter.DrawableChangeEventListener;
import com.tf.thinkdroid.show.widget.adapter.ShowDrawableAdapter;

/**
 * A view that shows Drawable By provided ShowDrawableAdapter.
 */
public class DrawableSlideView extends ZoomableView implements DrawableChangeEventListener {
    
    protected ShowActivity activity;
    
    protected ShowDrawableAdapter adapter;

    /**
     * Refreshed from the adapter on every measure (0 when no adapter is set) and used as the
     * aspect ratio when drawing.
     */
    protected int drawableWidth;

    protected int drawableHeight;

    protected GestureDetector mGesture = null;
    
    /**
     * When true, drawing uses oldSlideIndex instead of the active slide. With the default
     * oldSlideIndex of -1, nothing is drawn.
     */
    protected boolean oldViewFlag = false;
    
    protected int oldSlideIndex = -1;

    /**
     * Index of the slide that was drawn last.
     */
    protected int visibleIndex;

    /**
     * Set current view is old view.
     * @param oldViewFlag
     */
    public void setOldViewFlag(boolean oldViewFlag) {
		this.oldViewFlag = oldViewFlag;
	}
    
    public DrawableSlideView(Context context) {
        super(context);
        init(context);
    }

    public DrawableSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawableSlideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
    	// The context must be a ShowActivity, or this cast throws ClassCastException.
    	activity = (ShowActivity)context;
    	mGesture = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true claims the down event, so the detector keeps receiving the
				// gesture and can report the fling or tap that follows.
				return true;
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A leftward fling (negative velocity) advances and any other goes back.
				if (velocityX < 0) {
					activity.getCore().gotoNextSlideShow();
				} else {
					activity.getCore().gotoPreviousSlideShow();
				}
				return true;
			}
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (activity.isFullScreenMode()) {
					SlideShowControls controls = activity.getSlideShowControls();
					ImageButton menuButton = activity.getSlideShowMenuButton();
					
					// Visible controls are hidden in favour of the menu button. Otherwise the menu
					// button is shown and the activity's timeout is restarted.
					if(controls.getVisibility() == View.VISIBLE) {
						controls.setVisibility(View.GONE);
						menuButton.setVisibility(View.VISIBLE);
					} else {
					   menuButton.setVisibility(View.VISIBLE);
                       activity.restartTimeOutWithFadeOut();
					}
				}
				return true;
			}
		});
    }

    /**
     * Returns adapter that provides data for the DrawableSlideView
     *
     * @return The adapter used by the DrawableSlideView to get data for its views.
     */
    public ShowDrawableAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sets the adapter that provides data for this view
     *
     * @param adapter The adapter you wish to use
     */
    public void setAdapter(ShowDrawableAdapter adapter) {
        this.adapter = adapter;
        // Registers this view so adapter events reach drawableChanged. A null adapter throws
        // NullPointerException here.
        adapter.addDrawableEventListener(this);
        // Forces a new measure so drawableWidth and drawableHeight are read from the new adapter.
        requestLayout();
    }
    
    @Override
	protected void onDrawAfterZoom(Canvas canvas) {
        // draw drawable in center of pageview
        super.onDrawAfterZoom(canvas);
        int index = 0;

        if(oldViewFlag) {
        	index = getOldSlideIndex();
        } else {
        	index = activity.getCore().getActiveSlideIndex();
        }
        // Remembered so that drawableChanged redraws only when the changed slide is the one on
        // screen.
        visibleIndex = index;

        if (index >= 0) {
            final int saved = canvas.save();

            Drawable d = adapter.getDrawable(index);
            if (d != null) {
                // Compares the drawable's aspect ratio with the view's. For example, an 800x600
                // drawable (1.33) in a 1000x600 view (1.67) takes the height branch: h=600, w=800,
                // x=100, y=0.
                final float rat = (float) drawableWidth / (float) drawableHeight;
                final float rat2 = (float) getWidth() / (float) getHeight();
                int w,h;
                // In a 400x600 view (0.67 < 1.33) the width branch applies instead: w=400, h=300,
                // x=0, y=150.
                if (rat2 >= rat) {
                    // draw drawable using max height scale 
                    h = getHeight();
                    w = (int)(h*rat);
                } else {
                    // draw drawable using max width scale
                    w = getWidth();
                    h = (int)(w/rat);
                }
                int x = (getWidth() - w) / 2;
                int y = (getHeight() - h) / 2;

                d.setBounds(x, y, x + w, y + h);
                d.draw(canvas);
            }
            // Restores the canvas to the state saved above, whether or not a drawable was found.
            canvas.restoreToCount(saved);
        }
    }

    @Override
	protected void onMeasureWithZoom(int widthMeasureSpec,
			int heightMeasureSpec, float zoom) {
        int w;
        int h;

        w = getSuggestedMinimumWidth();
        h = getSuggestedMinimumHeight();
 
        if (adapter != null) {
            drawableWidth = adapter.getDrawableWidth();
            drawableHeight = adapter.getDrawableHeight();
        } else {
            drawableWidth = 0;
            drawableHeight = 0;
        }
        // The size wanted is the larger of the drawable and the suggested minimum. getDefaultSize
        // then keeps it only for an UNSPECIFIED spec, and returns the spec size for AT_MOST and
        // EXACTLY.
        w = Math.max(drawableWidth, w);
        h = Math.max(drawableHeight, h);
        w = getDefaultSize(w, widthMeasureSpec);
        h = getDefaultSize(h, heightMeasureSpec);

        // Rounding up means the zoomed size is never truncated. For example, 801 at zoom 1.5 is
        // 1201.5, which becomes 1202.
        w = (int) Math.ceil(w * zoom);
        h = (int) Math.ceil(h * zoom);
        setMeasuredDimension(w, h);
    }
    
    protected int getDrawableCount() {
        return adapter != null ? adapter.getDrawableCount() : 0;
    }

    @Override
    public void drawableChanged(DrawableChangeEvent e) {
        // Type 1 only repaints, and only when it concerns visibleIndex. Types 2 and 3 re-measure.
        // Every other type is ignored.
        switch (e.getEventType()) {
        case 1:
            if (e.getSlideIndex() == visibleIndex) {
                invalidate();
            }
            break;
        case 2:
        case 3:
            requestLayout();
            break;
        default:
        }
    }
    public void changeSlide(boolean nextSlide) {
	}
    
    public int getOldSlideIndex() {
		return oldSlideIndex;
	}

	public void setOldSlideIndex(int index) {
		this.oldSlideIndex = index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// Every event goes to the detector. Because onDown returns true, the rest of the gesture
		// keeps arriving here.
		if (mGesture != null) return mGesture.onTouchEvent(event);
		return true;
	}
    
}
