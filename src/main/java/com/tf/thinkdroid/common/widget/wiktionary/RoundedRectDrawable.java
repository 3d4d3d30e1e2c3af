/*
 * Paints a popup background as one rectangle, inset one pixel from the drawable bounds, filled
 * with one paint and then outlined with another. setBounds rebuilds the path whenever the bounds
 * change, and draw only replays it, so the shape matches the bounds only after setBounds has run.
 * On extra-high-density screens draw fixes the outline at two pixels in the stored stroke colour,
 * and setBounds also builds a 15-pixel strip along the top edge.
 */
package com.tf.thinkdroid.common.widget.wiktionary;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.common.util.DeviceUtils;

final class RoundedRectDrawable extends Drawable {
	private Path path = new Path();
	private Path headerPath = new Path();
	private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int strokeColor = Color.BLACK;
	private int strokeWidth;
	private int cornerRadius;
	final WiktionaryPopup popup;
	private final WiktionaryPopup host;
	
	public RoundedRectDrawable(final WiktionaryPopup popup, final WiktionaryPopup host) {
		this(popup, host, Color.BLACK, Color.WHITE);
	}
	
	/**
	 * The caller supplies the line and fill colours. Stroke width and corner radius are converted
	 * from 2 dp and 8 dp through host.context, so host must be non-null.
	 */
	public RoundedRectDrawable(final WiktionaryPopup popup, final WiktionaryPopup host, int lineColor, int fillColor) {
		this.popup = popup;
		this.host = host;
		strokePaint.setColor(lineColor);
		strokePaint.setStrokeWidth(strokeWidth);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);
		strokeWidth = DeviceUtils.dpToPx(host.context, 2);
		cornerRadius = DeviceUtils.dpToPx(host.context, 8);
	}

	@Override
	public void draw(final Canvas canvas) {
		// The outline here uses strokeColor, which is black, instead of the line colour given to
		// the constructor. Its width is a raw 2 pixels. The paint is switched back to fill style
		// at the end.
		if (DeviceUtils.isXHighDpi(host.context)) {
			final Paint paint = strokePaint;
			final Path localPath = path;
			canvas.drawPath(localPath, fillPaint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			paint.setColor(strokeColor);
			canvas.drawPath(localPath, paint);
			paint.setStyle(Paint.Style.FILL);		
			
		} else {
			final Paint paint = strokePaint;
			final Path localPath = path;
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(localPath, fillPaint);
			// The fill is drawn before the stroke so the outline sits on top of it.
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(localPath, paint);	
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		// The one-pixel inset leaves the edge pixels unpainted, so the drawable is not opaque.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		
		// Both branches set cornerRadius to 0, so the path has square corners despite the 8 dp set
		// in the constructor. Bounds of 0,0,200,100 give a rect of 1,1,199,99.
		if (DeviceUtils.isXHighDpi(host.context)) {
			cornerRadius = 0;
			path.reset();
			final RectF rect = new RectF(copyBounds());
			rect.left = (1.0F + rect.left);
			rect.top = (1.0F + rect.top);
			rect.right = (-1.0F + rect.right);
			rect.bottom = (-1.0F + rect.bottom);
			path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
			
			// The same rect is cut down to its top 15 pixels, for example 1..16. headerPath is not
			// reset first, so each call appends another rectangle to it.
			rect.bottom = rect.top + 15;
			headerPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
			
		} else {
			cornerRadius = 0;
			path.reset();
			final RectF rect = new RectF(copyBounds());
			rect.left = (1.0F + rect.left);
			rect.top = (1.0F + rect.top);
			rect.right = (-1.0F + rect.right);
			rect.bottom = (-1.0F + rect.bottom);
			path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
		}
	}
}
