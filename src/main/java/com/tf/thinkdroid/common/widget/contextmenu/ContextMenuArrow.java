/*
 * Draws a context menu's popup background: a translucent black rounded rectangle plus a triangle
 * pointing at an anchor given in screen pixels. setBounds rebuilds both paths in popup-local
 * coordinates whenever the bounds change, and draw only paints the cached paths. Because setBounds
 * reads anchorX, anchorY and direction, they must be set before the bounds change. After building
 * the paths it passes the direction to the menu's setContentMargins.
 */
package com.tf.thinkdroid.common.widget.contextmenu;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

final class ContextMenuArrow
  extends Drawable
{
  /**
   * Arrow target in screen pixels; setBounds turns it into popup-local coordinates.
   */
  int anchorX;
  int anchorY;
  /**
   * Any value outside 1 to 4 draws no arrow and leaves the rectangle at full bounds.
   */
  int direction;
  private Path arrowPath = new Path();
  private Path backgroundPath = new Path();
  private Paint fillPaint;
  /**
   * Flag 1 is ANTI_ALIAS_FLAG; draw switches this paint to FILL, so the arrow is painted solid
   * rather than outlined.
   */
  private Paint strokePaint = new Paint(1);
  final TFContextMenu menu;
  
  public ContextMenuArrow(TFContextMenu menu)
  {
    strokePaint.setColor(Color.BLACK);
    strokePaint.setStrokeWidth(2);
    // Alpha 0xCC is 204 of 255, about 80% opaque, the same as fillPaint, so arrow and body read as
    // one shape.
    strokePaint.setAlpha(0xCC);
    fillPaint = new Paint(1);
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(Color.BLACK);
    fillPaint.setAlpha(0xCC);
    this.menu = menu;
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
    // -3 is PixelFormat.TRANSLUCENT, matching the partly transparent paints.
    return -3;
  }
  
  @Override
  public final void setAlpha(int alpha) {}
  
  @Override
  public final void setBounds(int left, int top, int right, int bottom)
  {
    // Calls super first so copyBounds below sees the new rectangle.
    super.setBounds(left, top, right, bottom);
    Path arrow = arrowPath;
    // Both paths are cleared because moveTo, lineTo and addRoundRect append; without the resets,
    // shapes from earlier bounds would pile up.
    arrow.reset();
    backgroundPath.reset();
    int[] loc = new int[2];
    // Subtracting the content view's screen position turns the screen anchor into local
    // coordinates; e.g. anchorX 300 with the content at x 120 gives localX 180.
    menu.popupWindow.getContentView().getLocationOnScreen(loc);
    int localX = anchorX - loc[0];
    int localY = anchorY - loc[1];
    int dir = direction;
    RectF rect = new RectF(copyBounds());
    // The arrow height is cut from the rectangle on the arrow's side, leaving a strip where the
    // triangle sits against the body.
    int padding = ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height);
    
    /* 1: arrow on top, 2: arrow on bottom, 3: arrow on left, 4: arrow on right */
    switch (dir)
    {
      case 3:
        rect.left += padding;
        // Left arrow: the tip is on the left edge at the anchor's height, the base is arrow_height
        // inward and spans localY ± arrow_width, and the path closes back at the tip.
        arrow.moveTo(left, localY);
        arrow.lineTo(left + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height), 
        		localY + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width));
        arrow.lineTo(left + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height), 
        		localY - ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width));
        arrow.lineTo(left, localY);
        break;
      case 4:
    	rect.right -= padding;
    	arrow.moveTo(right, localY);
    	arrow.lineTo(right - ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height), 
    			localY - ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width));
	    arrow.lineTo(right - ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height), 
	    		localY + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width));
	    arrow.lineTo(right, localY);
	    break;
      case 1:
    	rect.top += padding;
    	// Top arrow: with localX 180, arrow_width 12 and arrow_height 20, the base corners are
    	// (168, top + 20) and (192, top + 20) under a tip at (180, top).
    	arrow.moveTo(localX, top);
    	arrow.lineTo(localX - ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width),
    			top + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height));
	    arrow.lineTo(localX + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_width), 
	    		top + ContextMenuDimens.getDimensionPixels(menu.activity, R.dimen.context_menu_arrow_height));
	    arrow.lineTo(localX, top);
	    break;
      case 2:
        rect.bottom -= padding;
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

    // Runs after the arrow path is built and before the body rectangle is added; it receives only
    // the direction.
    menu.setContentMargins(dir);
    
    // Corner radius 8 is in raw pixels, not scaled by density.
    backgroundPath.addRoundRect(rect, 8, 8, Path.Direction.CCW);
  }
  
  @Override
  public final void setColorFilter(ColorFilter colorFilter) {}
}
