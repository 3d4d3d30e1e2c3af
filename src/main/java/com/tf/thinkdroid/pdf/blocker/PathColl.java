/*
 * Groups path objects under the box, size, area, layer and line flags of the first path, whether
 * it is built from one path or from a ready vector. The package-private flags mark horizontal or
 * vertical lines, filled shapes and membership in a block. append adds more paths without changing
 * the box.
 */
package com.tf.thinkdroid.pdf.blocker;

import com.tf.thinkdroid.pdf.render.PathObj;

import java.util.Vector;

public class PathColl {

  public Vector<PathObj> pathObjs;
  public int xBegin, yBegin;
  public int xEnd, yEnd;
  public int width, height;
  public int area;
  public int layer;
  boolean bHorLine, bVertLine; 
  boolean bFilled;
  boolean bInBlock;
  
  public PathColl(PathObj pathObj, boolean bHorLn, boolean bVertLn, int lyr) {
    pathObjs = new Vector<PathObj>(25, 15);
    pathObjs.addElement(pathObj);
    xBegin = pathObj.userBBox.x;
    yBegin = pathObj.userBBox.y;
    xEnd = pathObj.userBBox.x + pathObj.userBBox.width;
    yEnd = pathObj.userBBox.y + pathObj.userBBox.height;
    bHorLine = bHorLn;
    bVertLine = bVertLn;
    layer = lyr;
    width = xEnd - xBegin;
    if (width <= 0) width = 1;
    height = yEnd - yBegin;
    if (height <= 0) height = 1;
    area = width * height;
    // With flag bit 1 set, the path counts as filled, unless bit 4 is also set and the path has
    // more than five segments.
    if ((pathObj.pathFlags & 1) != 0) {
      if ((pathObj.pathFlags & 4) != 0) {
        if (pathObj.numSegments <= 5) bFilled = true;
      } else {
        bFilled = true;
      }
    }
    
    bInBlock = false;
  }
  
  public PathColl(Vector<PathObj> pathObjVector, boolean bHorLn, boolean bVertLn, int lyr) {
    pathObjs = pathObjVector;
    // Element 0 alone sets the box, so the vector must not be empty.
    PathObj pathObj = pathObjs.elementAt(0);
    xBegin = pathObj.userBBox.x;
    yBegin = pathObj.userBBox.y;
    xEnd = pathObj.userBBox.x + pathObj.userBBox.width;
    yEnd = pathObj.userBBox.y + pathObj.userBBox.height;
    bHorLine = bHorLn;
    bVertLine = bVertLn;
    layer = lyr;
    width = xEnd - xBegin;
    if (width <= 0) width = 1;
    height = yEnd - yBegin;
    if (height <= 0) height = 1;
    area = width * height;
    if ((pathObj.pathFlags & 1) != 0) {
      if ((pathObj.pathFlags & 4) != 0) {
        if (pathObj.numSegments <= 5) bFilled = true;
      } else {
        bFilled = true;
      }
    }
    bInBlock = false;
  }
  
  public void append(Vector<PathObj> pathObjVector) {
    this.pathObjs.addAll(pathObjVector);
  }
}
