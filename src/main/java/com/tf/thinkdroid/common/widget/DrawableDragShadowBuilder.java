/*
 * Draws a given drawable, at a fixed size, as a semi-transparent drag shadow in place of the
 * dragged view's own look.
 */
package com.tf.thinkdroid.common.widget;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class DrawableDragShadowBuilder extends View.DragShadowBuilder {
    private int shadowWidth, shadowHeight;
    private Drawable shadowDrawable;

    public DrawableDragShadowBuilder(View view, Drawable shadow, int width, int height) {
        super(view);
        shadowDrawable = shadow;
        shadowWidth = width;
        shadowHeight = height;
    }

    @Override
    public final void onDrawShadow(Canvas canvas) {
    	shadowDrawable.setBounds(0, 0, shadowWidth, shadowHeight);
    	// Alpha 150 out of 255 lets what lies under the shadow show through.
    	shadowDrawable.setAlpha(150);
    	shadowDrawable.draw(canvas);
    }

    @Override
    public final void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
    	shadowSize.set(shadowWidth, shadowHeight);
    	// The touch point is the bottom centre: a 100×60 shadow is held at (50, 60), so it sits
    	// above the finger.
    	shadowTouchPoint.set(shadowSize.x / 2, shadowSize.y);
    }
}
