/*
 * Holds one off-screen slide bitmap that a slide is rendered into in the background, and draws
 * either that bitmap, a stored preview or a loading placeholder fitted to a screen area. The state
 * byte runs PREPARE, ASSIGNED, RENDERING, RENDERED (1 to 4), and every check tests STATE_ASSIGNED
 * <= state, so all negative states mean detached, cancelled or failed. Setters are synchronized
 * while getters are not, because the background renderer and the drawing code both use the same
 * view. An empty view has no bitmap or renderer and only draws a drawable set from outside.
 */
package com.tf.thinkdroid.show.flow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tf.show.doc.Slide;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.Show;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowAndroidMemoryManager;
import com.tf.thinkdroid.show.ShowSlideUtils;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.common.graphics.drawable.TextDrawable;
import com.tf.thinkdroid.show.doc.AsyncShowDoc;
import com.tf.thinkdroid.show.graphics.SlideImageRenderer;

public class VirtualSlideView {

	/** The state : prepare. (init value) */
	public static final byte STATE_PREPARE = 1;

	/** The state : assigned */
	public static final byte STATE_ASSIGNED = 2;

	/** The state : rendering */
	public static final byte STATE_RENDERING = 3;

	/** The state : rendered */
	public static final byte STATE_RENDERED = 4;

	/** The state : rendering cancel */
	public static final byte STATE_RENDERING_CANCEL = -2;

	/** The state : exception on rendering */
	public static final byte STATE_EXCEPTION_ON_RENDERING = -4;
	
	/** The state : null */
	public static final byte STATE_NULL = -1;
	
	/**
	 * Set by the background renderer's low-memory callback, which also resets the slide id to -1.
	 */
	public static final byte STATE_RENDERING_CANCEL_WITH_LOW_MEMORY = -3;
	
	/**
	 * Negative, so a view in this state is neither drawn nor rendered.
	 */
	public static final byte STATE_INVISIBLE = -5;
	
	/**
	 * Also negative, so it counts as inactive in every STATE_ASSIGNED comparison.
	 */
	public static final byte STATE_STOP_FLING = -6;
	

	private byte mState;
	/**
	 * -1 means no slide is attached; set by the background renderer on cancel or failure.
	 */
	private int mSlideId;
	private boolean mIsEmptyView;

	/**
	 * Wraps the bitmap that onDrawBackground renders into and onDraw shows; it is null for empty
	 * views.
	 */
	private BitmapDrawable mBitmapDrawable;
	private Drawable mPreviewOrSnapshotDrawable;

	private TextDrawable mWhiteBackgroundDrawable;
	
	/**
	 * Canvas scale from slide units to bitmap pixels, applied before rendering or clearing.
	 */
	private float mScaleOfBitmap;

	private boolean mIsAssignForFling = false;

	/**
	 * Slide size in slide units, used only for aspect-ratio fitting in onDraw.
	 */
	private int mSlideWidth;
	private int mSlideHeight;

	private ShowActivity mActivity;
	private SlideImageRenderer mSlideRenderer;

	public VirtualSlideView(ShowActivity activity, int slideWidth, int slideHeight,
			float scaleOfBitmapWidth,
		    Bitmap bitmap, boolean isEmptyView) {
        // A bitmap is required unless the view is empty, because the bitmap is the only render
        // target.
        if ((isEmptyView == false) && bitmap == null) {
            throw new IllegalArgumentException("The Bitmap argument is null!!");
        }
        
		mActivity = activity;
        mState = STATE_PREPARE;
		mSlideId = -1;
		mIsEmptyView = isEmptyView;
		
		mSlideWidth = slideWidth;
		mSlideHeight = slideHeight;
		
		if(!isEmptyView) {
			// Store the scale for convert coordinate from view to bitmap 
	        mScaleOfBitmap = scaleOfBitmapWidth;
	        
	        mBitmapDrawable = new BitmapDrawable(bitmap);
	        // Fills the new bitmap with white, so nothing stale shows before the first render.
	        clear();
	        
	        mSlideRenderer = new SlideImageRenderer(activity);
		}
		
	}

	public synchronized void setSlideId(int id) {
		mSlideId = id;
	}

	public int getSlideId() {
		return mSlideId;
	}

	public synchronized void setState(byte state) {
		// Setting the same state again is ignored.
		if(mState == state) return;
		mState = state;
	}

	public byte getState() {
		return mState;
	}
	
	public synchronized void setAssignForFling(boolean isFling) {
		mIsAssignForFling = isFling;
	}
	
	public boolean isAssignForFling() {
		return mIsAssignForFling;
	}
	
	public boolean isEmptySlide() {
		return mIsEmptyView;
	}

	public void setPreviewOrSnapshotDrawable(Drawable pdfImageDrawable) {
		mPreviewOrSnapshotDrawable = pdfImageDrawable;
	}
	
	public void onDraw(Canvas canvas, int left, int top, int width, int height) {
		Drawable drawable = null;

		if (!mIsEmptyView) {
		    // Below STATE_ASSIGNED the drawable stays null, so nothing is drawn for this view.
		    if (STATE_ASSIGNED <= mState) {
		    	SlideBitmapStorage bitmapStorage = mActivity.getBitmapStorage();
		    	drawable = bitmapStorage.getSlidePreview(mSlideId);
		    	
		    	// The stored preview is shown only while the slide is not yet rendered; after
		    	// STATE_RENDERED, or when there is no preview, the bitmap is shown, or the loading
		    	// text if the bitmap was recycled.
		    	if (drawable == null || mState == STATE_RENDERED) {
		    		if (getSlideBitmap() != null) {
		    			drawable = mBitmapDrawable;
		    		} else {
		    			drawable = getWhiteBackgroundDrawable();
		    		}
		    	}
		        
		    }
			
		} else {
			drawable = mPreviewOrSnapshotDrawable;
			if(drawable == null) {
				drawable = getWhiteBackgroundDrawable();
			}
		}
		
		onDraw(canvas, left, top, width, height, drawable);
	}

	private void onDraw(Canvas canvas, int left, int top, int width, int height, Drawable drawable) {
		if (drawable != null) {
			int slideWidth, slideHeight;
			float scale;

			// A landscape slide is fitted to the area's width and any other slide to its height;
			// for a 540x720 slide in a 300x300 area the scale is 300/720, giving 225x300.
			if (mSlideHeight < mSlideWidth) {
				scale = (float)width / (float)mSlideWidth;
			} else {
				scale = (float)height / (float)mSlideHeight;
			}

			slideWidth = Math.round( mSlideWidth * scale);
			slideHeight = Math.round( mSlideHeight * scale);

			if(slideWidth == width) {
				// The height is stretched to the area only when the fitted slide height already
				// fills at least nine tenths of it; 140 of 150 is stretched, 100 of 150 is not.
				if(slideHeight <= height && 0.9f <= (float)slideHeight / (float)height) {
					slideHeight = height;
				}
			}

			// The halves use integer division before rounding, so in the example above x is left +
			// 75/2 = left + 37.
			int x = left + Math.round( (width - slideWidth) / 2 );
			int y = top + Math.round( (height - slideHeight) / 2 );

			drawable.setBounds(x, y, x + slideWidth, y + slideHeight);
			drawable.draw(canvas);
		}
	}
	
	/**
	 * Returns false when there is no slide or the bitmap is recycled, and otherwise returns the
	 * result of drawSlide.
	 */
	public boolean onDrawBackground(Slide slide) throws Throwable {
		boolean success = false;
		if (slide != null) {
			Bitmap bitmap = getSlideBitmap();
			if(bitmap != null) {
				setState(STATE_RENDERING);
				Canvas c = new Canvas(bitmap);
				c.scale(mScaleOfBitmap, mScaleOfBitmap);
				// The cancel flag is cleared first, so a cancelRenderer call made before this draw
				// does not stop it.
				mSlideRenderer.setCancelled(false);
				success = mSlideRenderer.drawSlide(c, slide, false);
			}
		}
		return success;
	}
	
	/**
	 * Hands the current bitmap to the storage under the current slide id; the background renderer
	 * calls it only after a successful draw.
	 */
	public void takeSlidePreviewOnBackground() {
		Bitmap bitmap = getSlideBitmap();
		if(bitmap != null) {
			SlideBitmapStorage bitmapStorage = mActivity.getBitmapStorage();
			bitmapStorage.takeSlidePreviewFromBitmap(mSlideId, bitmap);
		}
	}

	private TextDrawable getWhiteBackgroundDrawable() {
		if(mWhiteBackgroundDrawable == null) {
			// Created on first use and then reused as the loading placeholder.
			mWhiteBackgroundDrawable = new TextDrawable(mActivity.getResources(), R.string.show_msg_loading);
		}
	
		return mWhiteBackgroundDrawable;
	}
	
	/**
	 * Return the background color of the current slide, or white if there is none.
	 */
	private int getBackgroundColor() {
		int color = Color.WHITE;
		Show core = mActivity.getCore();
		if (core != null) {
			AsyncShowDoc doc = core.getDocument();
			if(doc == null || mSlideId == -1) return color;
			
			Slide slide = doc.getSlide(mSlideId);
			color = ShowSlideUtils.getSlideBackgroundColor(slide);
		}
		
		return color;
	}
	
	public void clear(){
		if (!mIsEmptyView) {
			Bitmap bitmap = getSlideBitmap();
			if(bitmap != null) {
				Canvas c = new Canvas(bitmap);
				c.scale(mScaleOfBitmap, mScaleOfBitmap);
				c.drawColor(Color.WHITE);
			}
		}
	}

	/**
	 * It only works during a draw, because onDrawBackground clears the flag when a draw starts.
	 */
	public void cancelRenderer() {
		mSlideRenderer.setCancelled(true);
	}

	public void destroy() {
		try {
			Bitmap bitmap = getSlideBitmap();
			if(bitmap != null) {
				// The bitmap is recycled through the memory manager under the current slide id.
				ShowAndroidMemoryManager.recycleBitmap(mSlideId, bitmap);
			}
			// If recycling throws, the error is swallowed and the state keeps its old value.
			mState = STATE_NULL;

		} catch(Throwable e) {

		}
	}
	
	
	private Bitmap getSlideBitmap() {
		Bitmap bitmap = mBitmapDrawable.getBitmap();
		// A recycled bitmap counts as absent, so callers fall back to the placeholder or skip
		// drawing.
		if(bitmap == null || bitmap.isRecycled()) return null;
		
		return bitmap;
	}
}
