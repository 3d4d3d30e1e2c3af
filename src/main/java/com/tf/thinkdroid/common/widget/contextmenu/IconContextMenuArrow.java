/*
 * Draws the background of TFIconContextMenu's popup: a translucent black rounded rectangle and a
 * triangle pointing at an anchor given in screen pixels. Whenever the bounds change, setBounds
 * converts the anchor into popup-local coordinates and rebuilds both paths, and draw only paints
 * the cached paths. TFIconContextMenu.showAt writes direction, anchorX and anchorY before showing
 * the popup. Its clampArrowOffset may then pull anchorX in from a screen edge. Unlike
 * ContextMenuArrow, it makes no call back into the menu.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

final class IconContextMenuArrow
  extends Drawable
{
  /**
   * Screen pixels, written by TFIconContextMenu.showAt and clampArrowOffset.
   */
  int anchorX;
  int anchorY;
  /**
   * Values outside 1 to 4 draw no arrow and keep the full rectangle.
   */
  int direction;
  private Path arrowPath = new Path();
  private Path backgroundPath = new Path();
  private Paint fillPaint;
  /**
   * Anti-aliased (flag 1); draw sets it to FILL, so the arrow is solid rather than outlined.
   */
  private Paint strokePaint = new Paint(1);
  final TFIconContextMenu menu;
  
  public IconContextMenuArrow(TFIconContextMenu context)
  {
    strokePaint.setColor(Color.BLACK);
    strokePaint.setStrokeWidth(2);
    // 0xCC is 204 of 255, about 80% opaque, the same as fillPaint, so arrow and body look like one
    // shape.
    strokePaint.setAlpha(0xCC);
    fillPaint = new Paint(1);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(Color.BLACK);
    fillPaint.setAlpha(0xCC);
    menu = context;
  }
  
  @Override
  public final void draw(Canvas canvas)
  {
    Paint paint = strokePaint;
    Path arrow = arrowPath;
    Path background = backgroundPath;
    paint.setStyle(Paint.Style.FILL);
    canvas.drawPath(arrow, paint);
    canvas.drawPath(background, fillPaint);
  }
  
  @Override
  public final int getOpacity()
  {
    // -3 is PixelFormat.TRANSLUCENT.
    return -3;
  }
  
  @Override
  public final void setAlpha(int alpha) {}
  
  @Override
  public final void setBounds(int left, int top, int right, int bottom)
  {
    super.setBounds(left, top, right, bottom);
    Path arrow = arrowPath;
    // Both paths are reset on each call because their builders append; without this, old shapes
    // would stack.
    arrow.reset();
    backgroundPath.reset();
    int[] loc = new int[2];
    // Local anchor equals the screen anchor minus the content view's screen position; e.g. anchorY
    // 900 with the content at y 700 gives localY 200.
    menu.popupWindow.getContentView().getLocationOnScreen(loc);
    int localX = anchorX - loc[0];
    int localY = anchorY - loc[1];
    int dir = direction;
    RectF rect = new RectF(copyBounds());
    // arrow_height is removed from the rectangle on the arrow's side, leaving a strip where the
    // triangle's base meets the body.
    int padding = ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height);
    
    /* 1: arrow on top, 2: arrow on bottom, 3: arrow on left, 4: arrow on right */
    switch (dir)
    {
      case 3:
        rect.left += padding;
        arrow.moveTo(left, localY);
        arrow.lineTo(left + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height), 
        		localY + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width));
        arrow.lineTo(left + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height), 
        		localY - ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width));
        arrow.lineTo(left, localY);
        break;
      case 4:
    	rect.right -= padding;
    	// Right arrow: the tip is on the right edge at localY, and the base is arrow_height
    	// inward, spanning localY ± arrow_width.
    	arrow.moveTo(right, localY);
    	arrow.lineTo(right - ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height), 
    			localY - ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width));
	    arrow.lineTo(right - ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height), 
	    		localY + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width));
	    arrow.lineTo(right, localY);
	    break;
      case 1:
    	rect.top += padding;
    	arrow.moveTo(localX, top);
    	arrow.lineTo(localX - ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width),
    			top + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height));
	    arrow.lineTo(localX + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width), 
	    		top + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height));
	    arrow.lineTo(localX, top);
	    break;
      case 2:
        rect.bottom -= padding;
        // Bottom arrow: the tip is on the bottom edge under localX, and the base is arrow_height
        // above it, spanning localX ± arrow_width.
        arrow.moveTo(localX, bottom);
        arrow.lineTo(localX + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width), 
        		bottom - ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height));
	    arrow.lineTo(localX - ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width), 
	    		bottom - ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height));
	    arrow.lineTo(localX, bottom);
        break;
      default:
    	break;
    
    }

    // Radius 8 is in raw pixels.
    backgroundPath.addRoundRect(rect, 8, 8, Path.Direction.CCW);
  }
  
  @Override
  public final void setColorFilter(ColorFilter colorFilter) {}
}
