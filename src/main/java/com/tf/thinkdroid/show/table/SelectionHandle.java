/*
 * Holds the corner handle used to stretch a rectangular cell selection: its bitmap, its half size
 * and a hit test for touches. The constructor also sets the owning TableTouchHandler's highlight
 * paint and color, so the handler can only draw a highlight once this object exists. isOnHandle
 * scales the selected cells' model bounds by the zoom and checks whether the touch falls in a box
 * centred on their bottom-right corner.
 */
package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/*
  Helper class for rectangle selection of cells.
   */
public final class SelectionHandle {
  /**
   * Owner whose highlight fields the constructor fills in; TableTouchHandler.beginDrag reads and
   * sets the selection state through this reference.
   */
  public final TableTouchHandler handler;

  public Bitmap                   handleBitmap;
  
  /**
   * Half the drawable's intrinsic size, so the hit box reaches this far on each side of the
   * corner.
   */
  public float                     handleHalfWidth;
  public float                     handleHalfHeight;
  
  public Paint p;
  
  public float touchX;
  public float touchY;
  
  public SelectionHandle (TableTouchHandler ht, Context context) {
      this.handler = ht;
      this.touchX = -1;
      this.touchY = -1;
      
      p = new Paint();
      
      //set highlight color
      this.handler.highlightPaint = new Paint();
      this.handler.highlightPaint.setColor(0xFFBBF1FF);
      // Alpha 150 of 255 keeps the highlight translucent so cell content stays visible under it.
      this.handler.highlightPaint.setAlpha(150);
      
      
      BitmapDrawable d = ((BitmapDrawable)context.getResources().getDrawable(2130838806));
      handleHalfWidth = (float)d.getIntrinsicWidth() / 2;
      handleHalfHeight = (float)d.getIntrinsicHeight() / 2;
      handleBitmap = d.getBitmap();
      this.handler.highlightColor = context.getResources().getColor(2131427611);
  }
  
  /*
   Checks if the given touch event hits the handle at the bottom-right corner
   of the selected cells.
   */
  public boolean isOnHandle (MotionEvent event, float scale, ArrayList selectedCells) {
      // An empty or missing selection has no corner, so nothing can be hit.
      if (selectedCells == null || selectedCells.size() == 0) { return false; }

      boolean result = false;

      Rectangle2D boundRect = ShowTableUtils.getCellsBounds (selectedCells);
      if (boundRect != null) {
          // Edges are rounded after scaling, as drawSelection does when drawing the highlight.
          // Example: x 100, width 50, scale 2 and half width 12 give a right edge of 300, so touch
          // X must be in 288..312.
          float handleX = Math.round(boundRect.getX() * scale);
          float cellWidth = Math.round(boundRect.getWidth() * scale) + handleX;
          // cellWidth first holds the right edge; the third test reassigns it to the bottom edge
          // (scaled y plus scaled height), and the && order makes that happen before the fourth
          // test reads it.
          result = (event.getX() >= cellWidth - handleHalfWidth)
              && (event.getX() <= cellWidth + handleHalfWidth)
              && (event.getY() >= (cellWidth = Math.round(boundRect.getY() * scale) + Math.round(boundRect.getHeight()*scale)) -
                      handleHalfHeight)
              && (event.getY() <= cellWidth + handleHalfHeight);
      }
      return result;
  }
  
}
