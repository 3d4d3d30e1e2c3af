/*
 * Draws an underline of a numbered type into a bounds rectangle through a TextRenderer. Solid
 * types fill the rectangle, dashed types stroke one line with a dash pattern scaled by the
 * rectangle height, and wavy types trace zigzags. Each drawing step borrows a style from
 * TextStylePool, applies it, draws and recycles it. drawUnderline then reapplies the state the
 * renderer had on entry.
 */
package com.tf.thinkdroid.show.text;

import java.awt.Rectangle;

public final class UnderlinePainter {
  /** The effect drawn under an underline, as the run's text has it. */
  enum ShadowType {
    shadow, emboss, engrave
  }

  static void drawUnderline(TextRenderer renderer, Rectangle bounds, int type, int color, float dpiScale) {
    // The renderer's style at entry, reapplied after drawing.
    TextStyle saveState = renderer.state;
    
    // Types 1, 2 and 4 fill the whole box, 3 draws two bars, 5 to 14 draw dashes, and 15 to 17
    // draw zigzags. Any other type draws nothing but still restores the state.
    switch (type) {
      case 1:
      case 2:
      case 4:
        drawLine(renderer, bounds, color);
        break;
      case 3: {
        // two thin bars, one at the top and one at the bottom third
        Rectangle thickTop = new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height / 3);
        drawLine(renderer, thickTop, color);
        
        // With height 9, each bar is 3 tall and the second starts 6 below the top.
        Rectangle thickBottom = new Rectangle(bounds.x, bounds.y + bounds.height * 2 / 3, bounds.width, bounds.height / 3);
        drawLine(renderer, thickBottom, color);
        } break;
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14: {
        TextStyle tmpStyle = TextStylePool.obtain();
        
        // The stroke width equals the box height, and dashes and gaps are multiples of it. Height
        // 2 with type 7 gives a 10-on, 6-off pattern.
        int size = bounds.height;
        
        StrokeStyle stroke = new StrokeStyle();
        tmpStyle.stroke = stroke;
        
        stroke.width = size;
        stroke.miterLimit = 0;
        stroke.dashPhase = 0;
        stroke.cap = StrokeCap.BUTT;
        stroke.join = StrokeJoin.BEVEL;
        
        // dash pattern, scaled by the line height
        float[] dashArray;
        switch (type) {
          case 5:
            dashArray = new float[] { 1.5f * size, 1.5f * size };
            break;
          case 6:
            dashArray = new float[] { 0.75f * size, 0.75f * size };
            break;
          case 7:
            dashArray = new float[] { 5 * size, 3 * size };
            break;
          case 8:
            dashArray = new float[] { 2.5f * size, 1.5f * size };
            break;
          case 9:
            dashArray = new float[] { 11 * size, 6 * size };
            break;
          case 10:
            dashArray = new float[] { 5.5f * size, 3 * size };
            break;
          case 11:
            dashArray = new float[] { 6 * size, 2 * size, 2 * size, 2 * size };
            break;
          case 12:
            dashArray = new float[] { 3 * size, size, size, size };
            break;
          case 13:
            dashArray = new float[] { 4 * size, 1.5f * size, 1.5f * size, 1.5f * size, 1.5f * size, 1.5f * size };
            break;
          case 14:
            dashArray = new float[] { 2 * size, 0.75f * size, 0.75f * size, 0.75f * size, 0.75f * size, 0.75f * size };
            break;
          // The outer switch admits only 5 to 14, so this branch is not reached.
          default:
            dashArray = new float[] { size, size };
            break;
        }
        stroke.dashArray = dashArray;
        
        tmpStyle.setColor(color);
        
        // Apply the style
        renderer.applyStyle(tmpStyle);
        
        // paint
        renderer.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
        
        // recycle 
        TextStylePool.recycle(tmpStyle);
        } break;
      case 15:
        drawZigzag(renderer, bounds, color, false, dpiScale);
        break;
      case 16:
        drawZigzag(renderer, bounds, color, true, dpiScale);
        break;
      case 17:
        // Each half is height / 2 tall (at least 1), so an odd height loses one pixel at the bottom.
        drawZigzag(renderer, new Rectangle(bounds.x, bounds.y, bounds.width, Math.max(1, bounds.height / 2)), color, false, dpiScale);
        drawZigzag(renderer, new Rectangle(bounds.x, bounds.y + bounds.height / 2, bounds.width, Math.max(1, bounds.height / 2)), color, false, dpiScale);
        break;
    }
    
    renderer.applyStyle(saveState);
  }
  
  /**
   * Fills the rectangle in the given color with no stroke.
   */
  private static void drawLine(TextRenderer renderer, Rectangle bounds, int color) {
    TextStyle tmpStyle = TextStylePool.obtain();
    tmpStyle.setColor(color);
    
    // Apply the style
    renderer.applyStyle(tmpStyle);
    
    // paint
    renderer.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
    
    // recycle 
    TextStylePool.recycle(tmpStyle);
  }
  
  /**
   * Steps right by the box height, alternating down and up diagonals one height tall.
   * bounds.height must be positive for the loop to advance. For example, x 0, width 10 and height
   * 4 give (0,0)-(4,4), then (4,4)-(8,0), then the last segment is clipped by 2 to (8,0)-(10,2).
   */
  private static void drawZigzag(TextRenderer renderer, Rectangle bounds, int color, boolean thick,
      float dpiScale) {
    TextStyle tmpStyle = TextStylePool.obtain();
    
    StrokeStyle stroke = new StrokeStyle();
    tmpStyle.stroke = stroke;
    // A thick line is 1 + dpiScale wide, so dpiScale 2 gives 3. A thin line is 0.5 wide.
    stroke.width = thick ? 1 + dpiScale : 0.5f;
    
    tmpStyle.setColor(color);
    
    // Apply the style
    renderer.applyStyle(tmpStyle);
    
    int size = bounds.height;
    boolean odd = false;
    for (int x = bounds.x; x < bounds.width + bounds.x; x += size) {
      int y1, y2, x2;
      if (odd) {
        y1 = bounds.y + size;
        x2 = x + size;
        y2 = bounds.y;
      } else {
        y1 = bounds.y;
        x2 = x + size;
        y2 = bounds.y + size;
      }
      
      // clip the last segment to the right edge
      if (bounds.x + bounds.width < x + size) {
        int svr = (x + size) - (bounds.x + bounds.width);
        x2 -= svr;
        if (odd) {
          y2 += svr;
        } else {
          y2 -= svr;
        }
      }
      
      renderer.drawLine(x, y1, x2, y2);
      
      odd = !odd;
    }
    
    // recycle
    TextStylePool.recycle(tmpStyle);
  }
}
