/*
 * Draws a fixed-size colour sample for TwoPartItem: a filled rectangle in the current colour, then
 * a border in a theme colour over the same rectangle. Its width and height come from two dimension
 * resources read through the owner's Resources, and onMeasure reports them regardless of the
 * parent's measure spec. setColor() stores a new colour and invalidates the view so that onDraw
 * repaints with it.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 색상 아이템의 선택된 색을 테두리와 함께 표시하는 뷰
 */
final class ColorSwatchView extends View{
  final TwoPartItem owner;
  protected Paint paint = new Paint();
  protected Integer color;
  protected int swatchWidth;
  protected int swatchHeight;
  protected float strokeWidth;
  
  /** REUSABLE RECTF FOR CACHE */
  private RectF bounds = new RectF();
  
  public ColorSwatchView(TwoPartItem owner,Context context, Integer color){
    super(context);
    this.owner = owner;
    if(color == null) {
      // A null colour becomes 0, which Paint draws as fully transparent.
      this.color = 0;
    } else {
      this.color = color;
    }
    
    this.swatchWidth = owner.mRes.getDimensionPixelSize(2131296709);
    this.swatchHeight = owner.mRes.getDimensionPixelSize(2131296710);
    this.strokeWidth = owner.mRes.getDimension(R.dimen.spopup_item_two_part_left_swatch_stroke_width);
    
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.swatchWidth, this.swatchHeight);
    params.gravity = Gravity.CENTER;
    this.setLayoutParams(params);
  }
  
  public final void setColor(Integer color) {
    this.color = color;
    invalidate();
  }
  
  @Override
  public final void onDraw(Canvas canvas) {
    paint.setAntiAlias(true);
    paint.setColor(color);
    paint.setStyle(Paint.Style.FILL);
    
    // The rectangle is inset by the stroke width on every side; for example, a 40×30 view with a 2
    // px stroke gives the rectangle (2, 2, 38, 28).
    bounds.set(this.strokeWidth, this.strokeWidth, getWidth() - this.strokeWidth, getHeight() - this.strokeWidth);
    canvas.drawRect(bounds, paint);
    
    paint.setColor(owner.mRes.getColor(R.color.spopup_item_two_part_left_swatch_stroke));
    paint.setStyle(Paint.Style.STROKE);
    
    bounds.set(this.strokeWidth, this.strokeWidth, getWidth() - this.strokeWidth, getHeight() - this.strokeWidth);
    canvas.drawRect(bounds, paint);
  }

  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
    setMeasuredDimension(this.swatchWidth, this.swatchHeight); 
  }
}
