/*
 * Builds three fill paints for sheet tabs, all antialiased and differing only in their resource
 * colour; TabBackgroundDrawer fills with paint or pressedPaint.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;

import com.tf.thinkdroid.calc.view.tab.TabStyle;
import com.tf.thinkdroid.drawing.view.PaintFactory;

/**
 * Sheet Tab 에서 각 아이템을 draw 하기 위한 paint 를 생성/관리하기 위한 class 
 *
 */
public final class EditorTabPaints extends TabStyle {
	final Paint paint;
	final Paint pressedPaint;
	final Paint disabledPaint;
	
	EditorTabPaints(Context context) {
        super(context);
        
        Resources res = context.getResources();
        
		paint = PaintFactory.createPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(res.getColor(R.color.tab_default_color));
        
        pressedPaint = PaintFactory.createPaint();
        // Copying the base paint carries over style and antialiasing, so only the colour changes,
        // here and for disabledPaint.
        pressedPaint.set(paint);
        pressedPaint.setColor(res.getColor(R.color.tab_selected_color));
        
        disabledPaint = PaintFactory.createPaint();
        disabledPaint.set(paint);
        disabledPaint.setColor(res.getColor(R.color.tab_selected_color2));
    }
}
