/*
 * Measures the image view, including the selection overlay it inherits, to the largest size that
 * fits the given width and height while keeping the drawable's intrinsic aspect ratio. Only the
 * spec sizes are used; the spec modes are ignored. With no drawable or a zero bound, normal
 * ImageView measuring is used instead.
 */
package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The ImageView which adjusts the size to the image drawn along with the 
 * aspect ratio.
 *
 */
public class ResizableImageView extends SelectableImageView {
	/** Constructor */
	public ResizableImageView(Context context) {
		super(context);
	}
	
	/** Constructor */
	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	/** Constructor */
	public ResizableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Resize the image keeping the ratio.
		
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec); // given width
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec); // given height
		
		Drawable d = getDrawable();
		// Normal measuring is used when there is no drawable or when either given size is zero,
		// since the scaling below needs both bounds.
		if (d == null || maxWidth <= 0 || maxHeight <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		
		int drawableWidth = d.getIntrinsicWidth();
		int drawableHeight = d.getIntrinsicHeight();
		
		int width;
		int height;
		
		// For a square drawable the smaller bound decides both sides. For example, 300x200 bounds
		// give 200x200.
		if (drawableWidth == drawableHeight) { // square image
			if (maxWidth > maxHeight) { // landscape
				width = (int) Math.ceil(((float) drawableWidth * 
						(float) maxHeight) / (float) drawableHeight);
				height = maxHeight;
			} else { // portrait
				width = maxWidth;
				height = (int) Math.ceil(((float) drawableHeight * 
						(float) maxWidth) / (float) drawableWidth);
			}
		} else if (drawableWidth > drawableHeight) { // landscape
			// A wide drawable is fitted to the width first, then to the height if it comes out too
			// tall. For example, a 400x200 drawable in 300x300 gives height ceil(200*300/400) =
			// 150, so the result is 300x150.
			height = (int) Math.ceil((float) drawableHeight * 
					(float) maxWidth / (float) drawableWidth);
			if (height > maxHeight) {
				width = (int) Math.ceil((float) drawableWidth * 
						(float) maxHeight / (float) drawableHeight);
				height = maxHeight;
			} else {
				width = maxWidth;
			}
		} else { // portrait
			// A tall drawable is fitted to the height first, then to the width if needed. For
			// example, a 100x400 drawable in 300x300 gives width ceil(100*300/400) = 75, so the
			// result is 75x300.
			width = (int) Math.ceil((float) drawableWidth * 
					(float) maxHeight / (float) drawableHeight);
			if (width > maxWidth) {
				width = maxWidth;
				height = (int) Math.ceil((float) drawableHeight * 
						(float) maxWidth / (float) drawableWidth);
			} else {
				height = maxHeight;
			}
		}
		
		// Math.ceil rounds the scaled side up, so a fractional result never makes it smaller than
		// the exact ratio.
		setMeasuredDimension(width, height);
	}
}
