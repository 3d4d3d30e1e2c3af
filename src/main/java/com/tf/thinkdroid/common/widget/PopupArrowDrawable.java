/*
 * Paints a popup's background: a filled bubble with an outline and a triangular arrow pointing at
 * the anchor. setBounds rebuilds the paths from the new bounds, the popup's screen position and
 * whether it sits above its anchor; draw only paints those stored paths. On Honeycomb or later
 * with an extra-high-density screen the arrow also gets its own outline, drawn with a 2-pixel
 * stroke; otherwise the outline is 3 dp and the arrow is only filled.
 */
package com.tf.thinkdroid.common.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import com.tf.thinkdroid.common.util.DeviceUtils;

final class PopupArrowDrawable extends Drawable {
	/**
	 * The paths start empty and are filled only by setBounds, so draw paints nothing before bounds
	 * are set.
	 */
	private Path arrowFillPath = new Path();
	private Path arrowStrokePath = new Path();
	private Path bubblePath = new Path();
	private Path highlightPath = new Path();
	/**
	 * strokePaint draws both outlines and also the arrow fill, switching style and colour between
	 * calls.
	 */
	private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final TFPopupWindow popupWindow;
	
	private int strokeColor = Color.BLACK;
	private int fillColor = Color.BLACK;
	private int strokeWidth;
	private int cornerRadius;
	private int anchorX;
	private int arrowSize;
	private Rect paddingRect;
	
	@Override
	public final void draw(Canvas canvas) {
		// Order matters: bubble body first, outlines next, arrow fill last, so the fill lies over
		// the outline where the arrow meets the bubble.
		if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT && DeviceUtils.isXHighDpi(popupWindow.activity)) {
			Paint paint = strokePaint;
			Path arrowFillPath = this.arrowFillPath;
			Path arrowStrokePath = this.arrowStrokePath;
			Path bubblePath = this.bubblePath;
			
			canvas.drawPath(bubblePath, fillPaint);
			paint.setStyle(Paint.Style.STROKE);
			// A fixed 2-pixel stroke here, not the strokeWidth set in the constructor.
			paint.setStrokeWidth(2.0f);
			paint.setColor(strokeColor);
			canvas.drawPath(arrowStrokePath, paint);
			canvas.drawPath(bubblePath, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(fillColor);
			canvas.drawPath(arrowFillPath, paint);
		} else {
			Paint paint = strokePaint;
			Path arrowFillPath = this.arrowFillPath;
			Path bubblePath = this.bubblePath;
			
			canvas.drawPath(bubblePath, fillPaint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(strokeColor);
			paint.setStrokeWidth(DeviceUtils.dpToPx(popupWindow.activity, 3));
			canvas.drawPath(bubblePath, paint);
			paint.setColor(fillColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(arrowFillPath, paint);
		}
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final void setAlpha(int alpha) {
		
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		
	}
	
	@Override
	public final void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		
		if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT && DeviceUtils.isXHighDpi(popupWindow.activity)) {
			// Zero gives square bubble corners, replacing the 8 dp radius set by the constructor.
			cornerRadius = 0;
			int anchorX = this.anchorX;
			int[] loc = new int[2];
			
			// The popup content's screen x turns the anchor's screen x into a position inside
			// these bounds.
			popupWindow.popupWindow.getContentView().getLocationOnScreen(loc);
			
			final int popupWindowX = loc[0];
			final int arrowSize = this.arrowSize;
			Path arrowFillPath = this.arrowFillPath;
			Path arrowStrokePath = this.arrowStrokePath;
			
			arrowStrokePath.reset();
			arrowFillPath.reset();
			bubblePath.reset();
			
			final RectF bubbleRect = new RectF(copyBounds());
			
			if (paddingRect != null) {
				int arrowX;
				// Bounds wider than the padding rectangle make the arrow track the anchor: anchor
				// at screen x 300 with the popup at 120 gives arrowX 180; otherwise it is centred,
				// so bounds 0..400 give 200.
				if ((right - left) > paddingRect.width()) {
					arrowX = anchorX - popupWindowX;
				} else {
					arrowX = (left + right) / 2;
				}
				// Above the anchor the arrow hangs from the bottom: with arrowSize 20 and bottom
				// 200 its tip is at y 200, its base spans arrowX±20 at y 180, and the bubble ends
				// at 180.
				if (popupWindow.popupWindow.isAboveAnchor()) {
					bubbleRect.bottom -= arrowSize;
					arrowStrokePath.moveTo(arrowX - arrowSize, bottom - arrowSize);
					arrowStrokePath.lineTo(arrowX, bottom);
					arrowStrokePath.lineTo(arrowX + arrowSize, bottom - arrowSize);
					
					arrowFillPath.moveTo(arrowX, bottom);
					arrowFillPath.lineTo(arrowX + arrowSize, bottom - arrowSize);
					arrowFillPath.lineTo(arrowX - arrowSize, bottom - arrowSize);
					arrowFillPath.lineTo(arrowX, bottom);
				} else {
					// Below the anchor the arrow points up; its fill starts two pixels below the
					// outline's tip and is one pixel wider on each side.
					bubbleRect.top += arrowSize;
					arrowStrokePath.moveTo(arrowX - arrowSize, top + 1 + arrowSize);
					arrowStrokePath.lineTo(arrowX, top + 1);
					arrowStrokePath.lineTo(arrowX + arrowSize, top + 1 + arrowSize);
					
					arrowFillPath.moveTo(arrowX, top + 3);
					arrowFillPath.lineTo(arrowX - arrowSize - 1, top + 3 + arrowSize);
					arrowFillPath.lineTo(arrowX + arrowSize + 1, top + 3 + arrowSize);
					arrowFillPath.lineTo(arrowX, top + 3);
				}
			} else {
				// With no padding rectangle no arrow path is built, but room for it is still kept
				// at the top.
				bubbleRect.top += arrowSize;
			}
			
			// Insetting one pixel on every side pulls the outline in from the edges of the bounds.
			bubbleRect.left += 1;
			bubbleRect.top += 1;
			bubbleRect.right -= 1;
			bubbleRect.bottom -= 1;
			
			bubblePath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CCW);
			
			// highlight strip along the top of the bubble
			bubbleRect.bottom = bubbleRect.top + 15; 
			highlightPath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CCW);
		} else {
			cornerRadius = 0;
			int anchorX = this.anchorX;
			int[] loc = new int[2];
			
			popupWindow.popupWindow.getContentView().getLocationOnScreen(loc);
			
			final int popupWindowX = loc[0];
			final int arrowSize = this.arrowSize;
			Path arrowFillPath = this.arrowFillPath;
			
			arrowFillPath.reset();
			bubblePath.reset();
			
			RectF rect = new RectF(copyBounds());
			
			if (paddingRect != null) {
				int arrowX;
				if ((right - left) > paddingRect.width()) {
					arrowX = anchorX - popupWindowX;
				} else {
					arrowX = (left + right) / 2;
				}
				if (popupWindow.popupWindow.isAboveAnchor()) {
					rect.bottom -= arrowSize;
					arrowFillPath.moveTo(arrowX, bottom);
					arrowFillPath.lineTo(arrowX + arrowSize, bottom - arrowSize);
					arrowFillPath.lineTo(arrowX - arrowSize, bottom - arrowSize);
					arrowFillPath.lineTo(arrowX, bottom);
				} else {
					// The arrow's tip sits on the top edge and its base arrowSize lower, where the
					// bubble begins.
					rect.top += arrowSize;
					arrowFillPath.moveTo(arrowX, top);
					arrowFillPath.lineTo(arrowX - arrowSize, top + arrowSize);
					arrowFillPath.lineTo(arrowX + arrowSize, top + arrowSize);
					arrowFillPath.lineTo(arrowX, top);
				}
			} else {
				rect.top += arrowSize;
			}
			
			rect.left += 1;
			rect.top += 1;
			rect.right -= 1;
			rect.bottom -= 1;
			
			bubblePath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
		}
	}

	/**
	 * contentColor fills the bubble, arrowColor fills the arrow and strokeColor draws outlines;
	 * arrowSize is 10 dp.
	 */
	public PopupArrowDrawable(TFPopupWindow popupWindow, int strokeColor, int contentColor, int arrowColor) {
		this.popupWindow = popupWindow;
		this.strokeWidth = DeviceUtils.dpToPx(popupWindow.activity, 2);
		this.cornerRadius = DeviceUtils.dpToPx(popupWindow.activity, 8);
		this.strokeColor = strokeColor;
		this.fillColor = arrowColor;
		strokePaint.setColor(strokeColor);
		strokePaint.setStrokeWidth(strokeWidth);
		this.arrowSize = DeviceUtils.dpToPx(popupWindow.activity, 10);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(contentColor);
	}
}
