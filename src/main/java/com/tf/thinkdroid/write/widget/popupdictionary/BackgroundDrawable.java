/*
 * Paints the popup dictionary's background as a filled rectangle with a stroked outline. setBounds
 * rebuilds the rectangle path from the new bounds, and draw then fills and strokes that path.
 * Until setBounds runs the path is empty and nothing is drawn. Both steps choose between a phone
 * and a large-screen variant by asking AndroidUtils.isLargeScreen with the context shared
 * statically by PopupDictionary.
 */
package com.tf.thinkdroid.write.widget.popupdictionary;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.KPopupUtils;

/**
 * A drawable that draws a filled rectangle with a border as a background.
 */
class BackgroundDrawable extends Drawable {

	/** Rect used to form the shape. */
	private Path		mRoundRectPath	    = new Path();
	
	/**
	 * Set from PopupDictionary.PADDING (2 dp) converted to pixels.
	 */
	private int borderWidth;
	/**
	 * Starts at 8 dp in pixels, but both setBounds variants reset it to 0, so the paths have
	 * square corners.
	 */
	private int cornerSize;
	/**
	 * Top strip of the bounds built for large screens; draw does not paint it.
	 */
	private Path mRoundCaptionPath  = new Path();

	/**
	 * One paint serves as the outline stroke; the draw methods change its style between calls.
	 */
	private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderColor = Color.BLACK;
    private final PopupDictionary popupDictionary;

	public BackgroundDrawable(PopupDictionary popupDictionary, int borderColor, int bgColor, int captionColor) {
	    this.popupDictionary = popupDictionary;
	    
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStrokeWidth(borderWidth);

        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(bgColor);
        
        // dipToPixel reads the static PopupDictionary.context, which the PopupDictionary
        // constructor assigns before creating this drawable.
        this.borderWidth = KPopupUtils.dipToPixel(PopupDictionary.context, PopupDictionary.PADDING);
        this.cornerSize = KPopupUtils.dipToPixel(PopupDictionary.context, 8);
    }
	
	public BackgroundDrawable(PopupDictionary popupDictionary){
	    this(popupDictionary, Color.BLACK, Color.WHITE, Color.BLACK);
	}

    /** {@inheritDoc} */
	@Override
	public void draw(Canvas canvas) {
	    // The same screen test in setBounds decides which path layout draw receives.
	    if(AndroidUtils.isLargeScreen(PopupDictionary.context)) {
	        drawHdBackground(canvas);
	    } else {
	        drawBackground(canvas);
	    }
	}
	
	/**
	 * Draw background in phone
	 * @param canvas
	 */
	private void drawBackground(Canvas canvas) {
        Paint paint = mBorderPaint;
        Path path = mRoundRectPath;
        
        paint.setStyle(Paint.Style.FILL);
        // The interior is filled with the background paint before the outline is stroked, so the
        // border stays on top.
        canvas.drawPath(path, mBgPaint);
        
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
	}
	
	/**
	 * Draw background in tablet
	 * @param canvas
	 */
	private void drawHdBackground(Canvas canvas) {
        Paint paint = mBorderPaint;
        Path path = mRoundRectPath;

        canvas.drawPath(path, mBgPaint);

        paint.setStyle(Paint.Style.STROKE);
        // Large screens use a fixed 2-pixel stroke in the colour held by the borderColor field.
        paint.setStrokeWidth(2.0f);
        paint.setColor(borderColor);
        canvas.drawPath(path, paint);

        // Returns the shared paint to FILL so it leaves this call in the same style drawBackground
        // sets first.
        paint.setStyle(Paint.Style.FILL);
        
    }
	
	
	
    /** {@inheritDoc} */
	@Override
	public int getOpacity() {
		// TRANSLUCENT because pixels outside the inset path are left untouched.
		return PixelFormat.TRANSLUCENT;
	}

    /** {@inheritDoc} */
	@Override
	public void setAlpha(int alpha) {
		// Has no effect
	}

    /** {@inheritDoc} */
	@Override
	public void setColorFilter(ColorFilter cf) {
		// Has no effect
	}
	
    /** {@inheritDoc} */
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// The base call stores the bounds that copyBounds reads below.
		super.setBounds(left, top, right, bottom);
		
	    if(AndroidUtils.isLargeScreen(PopupDictionary.context)) {
	        setBoundsHdBackground(left, top, right, bottom);
	    } else {
	        setBoundsBackground(left, top, right, bottom);
	    }
	    
	}
	
	 /**
     * Set bounds to draw background in phone
     * 
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
	private void setBoundsBackground(int left, int top, int right, int bottom) {
        cornerSize = 0;
        
        // Set up Rectangle Path.
        mRoundRectPath.reset();
        // Inset by one pixel on each side; bounds (0, 0, 200, 100) give the rectangle (1, 1, 199,
        // 99), keeping the outline inside the drawable.
        RectF b = new RectF(copyBounds());
        b.left   += 1;
        b.top    += 1;

        b.right  -= 1;
        b.bottom -= 1;
        
        mRoundRectPath.addRoundRect(b, cornerSize, cornerSize, Path.Direction.CCW);
	}
	

	
	/**
	 * Set bounds to draw background in tablet
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
    private void setBoundsHdBackground(int left, int top, int right, int bottom) {
        cornerSize = 0;
        
        // Set up Rectangle Path.
        mRoundRectPath.reset();
        RectF b = new RectF(copyBounds());
        b.left   += 1;
        b.top    += 1;

        b.right  -= 1;
        b.bottom -= 1;
        
        // With cornerSize at 0 this adds a plain rectangle.
        mRoundRectPath.addRoundRect(b, cornerSize, cornerSize, Path.Direction.CCW);

        float captionHeight = 15; 
        // Reuses the inset rectangle with its height cut to 15 pixels; with top at 1 the caption
        // strip spans 1 to 16.
        b.bottom = b.top + captionHeight;
        mRoundCaptionPath.addRoundRect(b, cornerSize, cornerSize, Path.Direction.CCW);
    }
	
}
