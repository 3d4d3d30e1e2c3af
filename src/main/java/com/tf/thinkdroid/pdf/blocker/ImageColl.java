/*
 * Wraps one or more images with a layer, and takes its box, size and area from the first image's
 * userBBox.
 */
package com.tf.thinkdroid.pdf.blocker;

import com.tf.thinkdroid.pdf.render.ImageObj;

import java.util.Vector;

public class ImageColl {

  public Vector<ImageObj> imageObjs;
  public int xBegin, yBegin;
  public int xEnd, yEnd;
  public int width, height;
  public int area;
  public int layer;
  
  public ImageColl(ImageObj imgObj, int lyr) {
    imageObjs = new Vector<ImageObj>(1, 10);
    imageObjs.addElement(imgObj);
    xBegin = imgObj.userBBox.x;
    yBegin = imgObj.userBBox.y;
    xEnd = imgObj.userBBox.x + imgObj.userBBox.width;
    yEnd = imgObj.userBBox.y + imgObj.userBBox.height;
    layer = lyr;
    width = xEnd - xBegin;
    // Zero or negative extents become 1, so area is at least 1; an image 40 wide and 0 high gets
    // area 40.
    if (width <= 0) width = 1;
    height = yEnd - yBegin;
    if (height <= 0) height = 1;
    area = width * height;
  }
  
}
