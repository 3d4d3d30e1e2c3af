/*
 * A reflowed line of text objects whose box is the union of their userBBox rectangles, with
 * optional underline rectangles.
 */
package com.tf.thinkdroid.pdf.blocker;

import com.tf.thinkdroid.pdf.render.TextObj;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.util.Vector;

public class ReflowTextLineObj {
  public Vector<TextObj> textObjs;
  public int xBegin, yBegin;
  public int xEnd, yEnd;
  public Vector<XYRect> underlines;
  
  public ReflowTextLineObj() {
    textObjs = new Vector<TextObj>(5, 5);
  }
  
  public void AddTextObj(TextObj textObj) {
    if (textObjs.isEmpty()) {
      xBegin = textObj.userBBox.x;
      yBegin = textObj.userBBox.y;
      xEnd = textObj.userBBox.x + textObj.userBBox.width;
      yEnd = textObj.userBBox.y + textObj.userBBox.height;
    } else {
      xBegin = Math.min(xBegin, textObj.userBBox.x);
      yBegin = Math.min(yBegin, textObj.userBBox.y);
      xEnd = Math.max(xEnd, textObj.userBBox.x + textObj.userBBox.width);
      yEnd = Math.max(yEnd, textObj.userBBox.y + textObj.userBBox.height);
    }
    textObjs.addElement(textObj);
  }
  
  public void AddUnderline(int uxBegin, int uxEnd, int y) {
    XYRect xyRect;
    
    // The underline list is created on first use, so it stays null for lines without underlines.
    if (underlines == null) underlines = new Vector<XYRect>(3, 3);
    
    // Each underline is a bar 2 units high just below y: (10, 50, 20) gives x 10, y 21, width 40.
    xyRect = new XYRect (uxBegin, y + 1, uxEnd - uxBegin, 2);
    underlines.addElement(xyRect);
  }
}
