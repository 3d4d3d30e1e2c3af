/*
 * Draws a watermark over its area: a half-transparent gray band across the middle third and a red
 * label centred horizontally, until a non-null background is set. Setting a background through
 * either setter clears showWatermark for good, since a later null never sets it back.
 */
package com.tf.thinkdroid.common.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tf.thinkdroid.common.util.DensityUtils;

final class WatermarkView extends View {
    private Paint boxPaint = new Paint();
    
    private Paint textPaint = new Paint();
    
    final ActionFrameWorkActivity owner;
    
    boolean showWatermark = true;
	
    @Override
    @Deprecated
    public final void setBackgroundDrawable(final Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        if (drawable != null) {
            showWatermark = false;
        }
    }
    
    @Override
    public final void setBackground(final Drawable drawable) {
        super.setBackground(drawable);
        if (drawable != null) {
            showWatermark = false;
        }
    }
    
    public WatermarkView(final ActionFrameWorkActivity owner, final Context context) {
        super(context);
        this.owner = owner;
    }
    
    @Override
    protected final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (showWatermark) {
            boxPaint.setColor(Color.GRAY);
            // Alpha is set after the color because setColor replaces all four ARGB channels, alpha
            // included.
            boxPaint.setAlpha(0x80);
        
            // Integer thirds: a height of 1000 gives a band from 333 to 666.
            canvas.drawRect(0, getHeight()/3, getWidth(), (getHeight()/3)*2, boxPaint);
            
            float textSize = DensityUtils.dpToPx(100);
            
            textPaint.setColor(Color.RED);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSize);
            
            String watermarkText = "Acme";
            float textWidth = textPaint.measureText(watermarkText);
            
            // x centres the measured text width; y is the text baseline, so the glyphs sit just
            // above the middle line.
            float x = (float)(getWidth() / 2) - (textWidth / 2);
            float y = getHeight() / 2;
            
            canvas.drawText(watermarkText, x, y, textPaint);
        }
    }
}
