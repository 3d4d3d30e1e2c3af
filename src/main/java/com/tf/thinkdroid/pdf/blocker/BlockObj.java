/*
 * A page region that gathers text lines or other objects under one bounding box, layer, type,
 * direction and writing mode, and links to neighbouring regions through nextBlock and prevBlock.
 * AddTextLine grows the box, while AddObj only stores the object.
 */
package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

public class BlockObj {
  
  public static final int BLOCKTYPETEXT = 1;
  public static final int BLOCKTYPEGRAPHIC = 2;
  public static final int BLOCKTYPETABLE = 3;
  public static final int BLOCKTYPEANNOTATION = 4;

  public BlockObj nextBlock;
  public BlockObj prevBlock;
  public int xBegin, yBegin;
  public int xEnd, yEnd;
  /**
   * Holds mixed element types, so check each element's type before casting.
   */
  public Vector<Object> objs;
  public int layer;
  public int type;
  public int direction;
  public int wMode;
  public int backgroundColor;
  
  public int reflowXBegin, reflowYBegin;
  public int reflowXEnd, reflowYEnd;
  
  public BlockObj(int xBgn, int yBgn, int xE, int yE, int lyr, int bgColor, int tp, int dir, int wMd) {
    nextBlock = prevBlock = null;
    objs = new Vector<Object>(15, 10);
    xBegin = xBgn;
    yBegin = yBgn;
    xEnd = xE;
    yEnd = yE;
    layer = lyr;
    type = tp;
    direction = dir;
    wMode = wMd;
    backgroundColor = bgColor;
  }
  
  public void AddObj (Object obj) {
    objs.addElement(obj);
  }
  /**
   * The first line sets the whole box; later lines widen x by min/max but replace yEnd and keep
   * yBegin, which fits lines added top to bottom.
   */
  public void AddTextLine (TextLineObj lineObj) {
    if (objs.isEmpty()) {
      xBegin = lineObj.xBegin;
      yBegin = lineObj.yBegin;
      xEnd = lineObj.xEnd;
      yEnd = lineObj.yEnd;
    } else {
      xBegin = Math.min(xBegin, lineObj.xBegin);
      yEnd = lineObj.yEnd;
      xEnd = Math.max(xEnd, lineObj.xEnd);
    }
    objs.addElement(lineObj);
  }
}
