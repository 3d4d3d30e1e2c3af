package com.tf.thinkdroid.show.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.tf.base.Fragile;
import com.tf.thinkdroid.common.widget.IZoomableView;
import com.tf.thinkdroid.common.widget.TFScrollView;

/**
 * ZoomScrollView.<br>
 * To use this, put this widget around an IZoomableView to zoom it.<br>
 * <br>
 */
public class ZoomScrollView extends TFScrollView implements Fragile {

	// zoom fit types
	public static final int FIT_X = 0x01;
	public static final int FIT_Y = 0x02;
	
	public static final int MODE_ZOOM = 4;
	
	private int mFitType;
	private boolean mFitMode;
	
	/** The current mode: 0 or {@link #MODE_ZOOM} while a zoom resizes the content. */
	private int mCurrentMode;
	
	/** the size change listener */
	private OnViewSizeChangedListener mSizeChangedListener;
	
    /**
     * The listener for size change
     */
    public interface OnViewSizeChangedListener {
    	void onViewSizeChanged(int w, int h, int ow, int oh);
    }

    public ZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZoomScrollView(Context context) {
		super(context);
	}

	protected void initScrollView() {
		super.initScrollView();
		
		// Scroll position is left alone on layout so that a zoom, which sets the scroll itself
		// after resizing the child, is not undone by the next layout pass.
		setUpdateScrollOnLayout(false);
	}
	
	/**
	 * Returns the zoom target.<br>
	 * <br>
	 * @return the zoom target
	 */
	protected IZoomableView getZoomTarget() {
		// The first child is cast to IZoomableView, so the only child of this view must implement
		// it; with no child this returns null and every zoom method returns 1.0.
		return (IZoomableView) getChildAt(0);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		
		// zoom to fit if fit mode is on
		if (isFit()) {
			// Fitting is posted rather than run here because the new size must be fully laid out
			// before the fit zoom is worked out from getWidth() and getHeight().
			post(new Runnable() {
				public void run() {
					zoomToFit();
				}
			});
		}
		// Size changes are not reported while the view is in MODE_ZOOM, so a listener only hears
		// of resizes that a zoom did not cause.
		if(mSizeChangedListener != null && mCurrentMode != MODE_ZOOM) {
			mSizeChangedListener.onViewSizeChanged(w, h, ow, oh);
		}
	}
	
	 /**
     * Register a callback to be invoked when size changed.
     *
     * @param listener The callback that will run
     */
    public void setOnViewSizeChangedListener(OnViewSizeChangedListener listener) {
        mSizeChangedListener = listener;
    }
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		View v = getChildAt(0);
		
		// While slides are being arranged the child receives every touch directly and this view
		// does no scrolling of its own.
		if (v != null && v instanceof DrawableSlidesView) {
			if(((DrawableSlidesView) v).isArranging()) {
				v.onTouchEvent(me);
				return true;
			}
		}
		return super.onTouchEvent(me);
	}
	
	public int getCurrentMode() {
		return mCurrentMode;
	}
	
	public void setCurrentMode(int mode) {
		if(mCurrentMode != mode) {
			mCurrentMode = mode;
		}
	}
	/**
	 * Returns the scroller.<br>
	 * <br>
	 * @return the scroller
	 */
	public Scroller getScroller() {
		return mScroller;
	}

    /**
     * Returns the zoom fit mode state.<br>
     * <br>
     * @return true if the fit mode is on, false otherwise
     */
	public boolean isFit() {
		return mFitMode;
	}
	
    /**
     * Sets the fit mode type.<br>
     * <br>
     * @param fitType FIT_X, FIT_Y, or another value (fits width)
     */
	public void setFitType(int fitType) {
		mFitType = fitType;
	}
	
	/**
	 * Zooms in.<br>
	 * <br>
	 * @return the resulting zoom factor
	 */
	public float zoomIn() {
		// One step in and one step out do not cancel: 1.2 * 0.8 = 0.96, so the zoom drifts down by
		// 4% each round trip.
		return zoomBy(1.2f);
	}
	
	/**
	 * Zooms out.<br>
	 * <br>
	 * @return the resulting zoom factor
	 */
	public float zoomOut() {
		return zoomBy(0.8f);
	}
	
	/**
	 * Changes the zoom factor.<br>
	 * <br>
	 * @param rate the multiply number to the current zoom factor
	 * @return the resulting zoom factor
	 */
	public float zoomBy(float rate) {
		// Zooms around the middle of the view, so the point on screen centre stays at the centre.
		return zoomBy(rate, getWidth() * 0.5f, getHeight() * 0.5f);
	}
	
	/**
	 * Changes the zoom factor.<br>
	 * <br>
	 * The center point is specified.
	 * 
	 * @param rate the multiply number to the current zoom factor
	 * @param cx x-coordinate of center point
	 * @param cy y-coordinate of center point
	 * @return the resulting zoom factor
	 */
	public float zoomBy(float rate, float cx, float cy) {
		IZoomableView zt = getZoomTarget();
		float result = 1.0f;
		
		if (zt != null) {
			float oz = zt.getZoom();
			float z = oz * rate;
			// zoom to
			int sx = getScrollX();
			int sy = getScrollY();
			result = changeZoom(zt, oz, z, cx, cy, sx, sy);
		}
		
		return result;
	}
	
	/**
	 * Changes zoom factor directly.<br>
	 * <br>
	 * Note that you should aware of the calculation of new zoom factor.
	 * 
	 * @param z new zoom factor
	 * @return the resulting zoom factor
	 */
	public final float zoomTo(float z) {
		float result = 1.0f;
		
		IZoomableView zt = getZoomTarget();
		if (zt != null) {
			// get zoom
			float oz = zt.getZoom();
			
			// get scroll position
			int sx = getScrollX();
			int sy = getScrollY();
			
			// zoom to
			float cx = getWidth() * 0.5f;
			float cy = getHeight() * 0.5f;
			result = changeZoom(zt, oz, z, cx, cy, sx, sy);
		}
		
		return result;
	}
	
	/**
	 * Changes zoom factor to fit size of the widget.<br>
	 * <br>
	 * @return the resulting zoom factor
	 */
	public final float zoomToFit() {
		float cx = getWidth() * 0.5f;
		float cy = getHeight() * 0.5f;
		
		return zoomToFit(cx, cy);
	}
	
	/**
	 * Changes zoom factor to fit size of the widget to the zoom target.<br>
	 * <br>
	 * The x-, y-coordinate of screen of new center position should be specified.
	 * 
	 * @param cx new x-coordinate of center point
	 * @param cy new y-coordinate of center point
	 * @return the resulting zoom factor
	 */
	public final float zoomToFit(float cx, float cy) {
		float result = 1.0f;
		
		IZoomableView zt = getZoomTarget();
		if (zt != null) {
			// get zoom
			float oz = zt.getZoom();
			
			// remember real zoom for restoring
			mSavedZoom = oz;
			
			// z = size in widget / size in zoom target;
			
			// get XY type
			boolean xy = false;
			
			// Any type other than FIT_Y fits the width, including zero, so a view whose type was
			// never set fits its width.
			switch (mFitType) {
				case FIT_X:
					xy = true;
					break;
					
				case FIT_Y:
					xy = false;
					break;
	
				default:
					xy = true;
					break;
			}
			
			// get size
			float wsize = 0;	// width or height in zoom target
			int vsize = 0;		// width or height in widget
			
			if (xy) {
				// The child's size divided by its current zoom gives its size at zoom 1.0; for
				// example a width of 1600 at zoom 2.0 gives 800.
				wsize = zt.getWidth() / oz;
				vsize = getWidth() - getPaddingLeft() - getPaddingRight();
			}
			else {
				wsize = zt.getHeight() / oz;
				vsize = getHeight() - getPaddingTop() - getPaddingBottom();
			}
			
			// A zero-sized view or target leaves the zoom as it is and returns 1.0, although fit
			// mode is still turned on below.
			if (wsize > 0 && vsize > 0) {
				// Example: a 720 px wide view with 40 px of padding and an 800 px target at zoom
				// 1.0 gives 680 / 800 = 0.85.
				float z = vsize / wsize;
				
				// zoom to
				int sx = getScrollX();
				int sy = getScrollY();
				result = changeZoom(zt, oz, z, cx, cy, sx, sy);
			}
		}
		
		// This is set after changeZoom(), which clears it, so the view stays in fit mode and fits
		// again on the next size change.
		mFitMode = true;
		
		return result;
	}
	
	/** saved zoom for restoring */
	private float mSavedZoom;
	
	/**
	 * Restores zoom factor to original.<br>
	 * <br>
	 * The zoom factor will be changed to the one before you called zoomToFit().<br>
	 * <br>
	 * @param cx new x-coordinate of center point
	 * @param cy new y-coordinate of center point
	 * @return the resulting zoom factor
	 */
	public final float zoomToOriginal(float cx, float cy) {
		float result = 1.0f;
		
		IZoomableView zt = getZoomTarget();
		if (zt != null) {
			float oz = zt.getZoom();
			// Before any zoomToFit() call this is 0, so the zoom target gets a zoom factor of 0.
			float z = mSavedZoom;
			
			int sx = getScrollX();
			int sy = getScrollY();
			result = changeZoom(zt, oz, z, cx, cy, sx, sy);
		}
		
		return result;
	}
	
	/**
	 * Changes zoom factor.<br>
	 * <br>
	 * @param zt the zoom target
	 * @param oz the original zoom factor
	 * @param z the new zoom factor
	 * @param zcx x-coordinate of zoom center
	 * @param zcy y-coordinate of zoom center
	 * @param sx the original scroll x
	 * @param sy the original scroll y
	 * @return the resulting zoom factor 
	 */
	private final float changeZoom(IZoomableView zt,
							 float oz,
							 float z,
							 float zcx,
							 float zcy,
							 int sx,
							 int sy) {
		// Every zoom change leaves fit mode; only zoomToFit() turns it back on afterwards.
		mFitMode = false;
		
		float result = 1.0f;
		
		// get ww, wh
		float zz = zt.getZoom();
		float ww = zt.getWidth() / zz;
		float wh = zt.getHeight() / zz;
		
		// zoom
		result = zt.setZoom(z);
		
		//current zoom rate
		float rate = result / oz;

		// get cx, cy
     	float cx = sx + zcx;
		float cy = sy + zcy;
		
		// get nsx, nsy
		int nsx = Math.round((cx * rate) - zcx);
		// This keeps the content point under (zcx, zcy) at the same screen spot. Example: scroll
		// 100, centre 200, rate 2 gives (300 * 2) - 200 = 400.
		int nsy = Math.round((cy * rate) - zcy);
		
		// check scroll size
		nsx = clamp(nsx, getWidth() - getPaddingLeft() - getPaddingRight(), Math.round(ww * result));
		// Keeps the new scroll inside the content, using the content size at the zoom actually
		// applied and the view size less its padding.
		nsy = clamp(nsy, getHeight() - getPaddingTop() - getPaddingBottom(), Math.round(wh * result));
		
		// set scroll position
		scrollTo(nsx, nsy);
		
		return result;			
	}

	/**
	 * Keeps a scroll offset within content of the length given, seen through the visible size:
	 * between 0 and length - visible, and 0 when the content is shorter.
	 */
	private static int clamp(int scroll, int visible, int length) {
		if (length <= visible || scroll < 0) {
			return 0;
		}
		return Math.min(scroll, length - visible);
	}
}
