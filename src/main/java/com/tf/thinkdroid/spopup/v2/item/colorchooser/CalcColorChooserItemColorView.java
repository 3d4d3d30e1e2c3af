/*
 * Draws one focusable swatch of CalcColorChooserItem: a rounded rectangle filled with its color
 * and outlined in a resource color, or a bitmap when the color is transparent. A second bitmap is
 * centered on top while the swatch is selected or holds focus. Size is fixed from dimension
 * resources, and clicks go to a CalcColorChooserItemColorViewListener.
 */
package com.tf.thinkdroid.spopup.v2.item.colorchooser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class CalcColorChooserItemColorView extends View {

    final CalcColorChooserItem owner;

    int color;
    private Paint paint;
    private RectF bounds = new RectF();
    private int width;
    private int height;
    private Resources resources;
    private float cornerRadius;
    private Bitmap selectedBitmap;
    private Bitmap checkedBitmap;
    
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        owner.selectedView = this;
        invalidate();
    }

    public CalcColorChooserItemColorView(CalcColorChooserItem owner, Context context, int color) {
        super(context);
        this.owner = owner;
        
        resources = context.getResources();
        
        this.color = color;
        
        paint = new Paint();
        paint.setAntiAlias(true);
        width = resources.getDimensionPixelSize(2131296666);
        height = resources.getDimensionPixelSize(2131296667);
        cornerRadius = resources.getDimensionPixelSize(2131296594);
        
        // Both bitmaps are decoded once per swatch here and reused by every onDraw().
        checkedBitmap = BitmapFactory.decodeResource(resources, 2130838585);
        selectedBitmap = BitmapFactory.decodeResource(resources, 2130838575);
        // Focusable so that the left and right focus links set by the item can reach it.
        this.setFocusable(true);
        setOnClickListener(new CalcColorChooserItemColorViewListener(this, owner));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        
        // Transparent swatches draw only the bitmap at the top-left corner, with no fill, outline
        // or selection overlay.
        if (color == Color.TRANSPARENT) {
            canvas.drawBitmap(checkedBitmap, 0,0, null);
        }else{
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            
            paint.setColor(resources.getColor(2131427475));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(resources.getDimensionPixelSize(2131296642));
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            
            // Draw selected view
            if (this.isSelected()) {
                // Centered using the fixed measured size: a 48 px swatch with a 24 px bitmap
                // places it at 12.
                int left = (width - selectedBitmap.getWidth())/2;
                int top = (height - selectedBitmap.getHeight())/2;
                canvas.drawBitmap(selectedBitmap, left, top, null);
            }else if(this.isFocused()) {
                int left = (width - selectedBitmap.getWidth())/2;
                int top = (height - selectedBitmap.getHeight())/2;
                canvas.drawBitmap(selectedBitmap, left, top, null);
            }
        }
        
        // Clears the stroke style and width, so the next onDraw() starts from defaults before
        // setting color and style again.
        paint.reset();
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
