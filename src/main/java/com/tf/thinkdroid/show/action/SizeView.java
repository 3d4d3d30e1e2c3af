/*
 * Draws a white circle whose diameter is the size value, centred, with that size in points written
 * over it. The view measures itself as a max-by-max square. setSize and setMax keep 0 <= size <=
 * max: a larger size raises max, and a smaller max lowers size.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelXorXfermode;
import android.view.View;

import com.tf.thinkdroid.common.app.TFConfiguration;

class SizeView extends View {
	private final Paint sizePaint;
	private final Paint textPaint;
	private final float textOffsetY;
	
	private int max;
	private int size;
	
	public SizeView(Context context) {
		super(context);
		
		
		
		final Paint sizePaintTemp = new Paint(); {
			sizePaintTemp.setAntiAlias(true);
			sizePaintTemp.setStyle(Paint.Style.FILL);
			sizePaintTemp.setColor(0xFFFFFFFF);
		}
		
		sizePaint = sizePaintTemp;
		
		final Paint textPaintTemp = new Paint(sizePaint); {
			textPaintTemp.setColor(0xFF000000);
			textPaintTemp.setTextSize(24.0f);
			textPaintTemp.setTextAlign(Paint.Align.CENTER);
			
			// The text is XOR-combined with the circle's white.
			textPaintTemp.setXfermode(new PixelXorXfermode(sizePaintTemp.getColor()));
		}
		
		textPaint = textPaintTemp;
		
		// ascent() is negative, so this moves the baseline down by half the ascent and puts the
		// text roughly on the vertical centre.
		textOffsetY = textPaint.ascent() * -0.5f;
	}
	
	public void setSize(int size) {
		if (size < 0) {
			size = 0;
		}
		
		if (this.size != size) {
			this.size = size;
			
			if (max < size) {
				max = size;
			}
			
			// Raising max here only invalidates the view; its measured size changes at the next
			// layout pass.
			invalidate();
		}
	}
	
	public void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		
		if (this.max != max) {
			this.max = max;
			
			if (size > max) {
				size = max;
			}
			
			requestLayout();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		final int w = getWidth();
		final int h = getHeight();
		
		final float cx = w * 0.5f;
		final float cy = h * 0.5f;
		final float size = this.size * 0.5f;
		
		String text = getSizeText(this.size);
		canvas.drawCircle(cx, cy, size, sizePaint);
		canvas.drawText(text, cx, cy + textOffsetY, textPaint);
	}
	
	private String getSizeText(int size) {
		//TODO 단위 해결
		float pt = (size * 72/TFConfiguration.DPI);
		
		return  String.valueOf(pt) + " pt";
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(max, max);
	}
}
