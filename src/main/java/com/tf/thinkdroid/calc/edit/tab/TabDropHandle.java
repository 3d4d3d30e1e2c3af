/*
 * A view that draws the drop-handle bitmap centred on xOffset and 1dp below its top, and asks for
 * at least the bitmap's width and its height plus 1dp.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.tf.thinkdroid.common.util.DensityUtils;

final class TabDropHandle extends View {
    private Bitmap dropBitmap;
    int xOffset;
    private int leftOffset;

    public TabDropHandle(Context context) {
        super(context);
        dropBitmap =  ((BitmapDrawable)context.getResources().getDrawable(R.drawable.calc_drop_handle)).getBitmap();
        
        int width = dropBitmap.getWidth();
        int height = dropBitmap.getHeight() + (int)DensityUtils.dpToPx(1);
        // Shifts left by half the bitmap width so that xOffset marks the centre; a 20-pixel bitmap
        // is drawn from xOffset - 10.
        leftOffset = -(width / 2);
        
        setMinimumWidth(width);
        setMinimumHeight(height);
    }
    
    final int getMinHeight() {
    	return this.getSuggestedMinimumHeight();
    }
    
    @Override
    protected final void onDraw(Canvas canvas) {
    	canvas.drawBitmap(dropBitmap, xOffset + leftOffset, DensityUtils.dpToPx(1), null);
    }
}
