/*
 * Draws one swatch of BasicColorChooserItem as a filled rectangle inset from its own bounds. A
 * background drawable shows through the inset and changes when the swatch is selected. Its size
 * comes from two dimension resources regardless of parent constraints, and clicks go to a
 * BasicColorChooserItemColorViewListener that updates the owning item.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class BasicColorChooserItemColorView extends View {

    final BasicColorChooserItem owner;

    int color;
    private Paint paint;
    /**
     * Selects the inset pattern in onDraw() and the background choice in setSelected().
     */
    private int shape = 1;
    private RectF bounds = new RectF();
    private int width;
    private int height;
    private Resources resources;
    
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        
        owner.selectedView = this;
        if (shape == 5 || !isSelected()) {
            this.setBackgroundResource(2130838578);
        } else {
            this.setBackgroundResource(2130838579);
        }
        invalidate();
    }

    public BasicColorChooserItemColorView(BasicColorChooserItem owner, Context context, int color) {
        super(context);
        this.owner = owner;
        resources = context.getResources();
        
        this.color = color;
        
        paint = new Paint();
        paint.setAntiAlias(true);
        width = resources.getDimensionPixelSize(2131296640);
        height = resources.getDimensionPixelSize(2131296641);
        
        // Transparent swatches get their own background at creation; a later setSelected()
        // replaces it with one of the two selection backgrounds.
        if (this.color == Color.TRANSPARENT) {
            this.setBackgroundResource(2130838580);
        } else {
            this.setBackgroundResource(2130838578);
        }
        
        setOnClickListener(new BasicColorChooserItemColorViewListener(this, owner));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(false);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;

        // Insets shrink the fill so the background shows around it, and a selected swatch uses the
        // sum of two dimensions, giving it a wider border. Example: a 40 px wide view with a 2 px
        // inset fills from 2 to 38.
        if (color == Color.TRANSPARENT) {
            bottom = top = resources.getDimensionPixelSize(2131296645);
            right = left = resources.getDimensionPixelSize(2131296645);
        } else if(shape != 5 && isSelected()) {
            top = resources.getDimensionPixelSize(2131296644) + resources.getDimensionPixelSize(2131296642);
            left = resources.getDimensionPixelSize(2131296644) + resources.getDimensionPixelSize(2131296642);
            bottom = top;
            right = left;
        } else if(shape == 5) {
            top = resources.getDimensionPixelSize(2131296642);
            left = resources.getDimensionPixelSize(2131296642);
            bottom = top;
            right = left;
        } else if (shape == 1) {
            top = left = bottom = right = resources.getDimensionPixelSize(2131296642);
        } else if (shape == 2) {
            right = top = left = resources.getDimensionPixelSize(2131296642);
        } else if (shape == 3) {
            right = left = resources.getDimensionPixelSize(2131296642);
        } else if (shape == 4) {
            left = right = bottom = resources.getDimensionPixelSize(2131296642);
        }
        bounds.set(left, top, getWidth() - right, getHeight() - bottom);
        canvas.drawRect(bounds, paint);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec){
        setMeasuredDimension(width, height);
    }
    
    public void setColor(int color){
        this.color = color;
        this.invalidate();
    }
}
