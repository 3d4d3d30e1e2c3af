/*
 * Collects image, path and text-line objects for a reflowed layout, and applies a scale fraction
 * and a translation to text lines as they are added. Only AddReflowTextLine grows the block's box;
 * the other adders just store their object.
 */
package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

public class ReflowBlockObj {
  public Vector<Object> objs;
  public int xBegin, yBegin;
  public int xEnd, yEnd;
  public int type;
  public int backgroundColor;
  public int scaleNumerator, scaleDenominator;
  public int translateX, translateY;
  
  public ReflowBlockObj(int bgColor, int tp) {
    backgroundColor = bgColor;
    objs = new Vector<Object>(15, 10);
    type = tp;
    // The defaults of 1/1 and 0,0 make the mapping an identity until a caller changes them.
    scaleNumerator = 1;
    scaleDenominator = 1;
    translateX = 0;
    translateY = 0;
  }
  
  public void AddImageColl (ImageColl imageColl) {
    objs.addElement(imageColl);
  }
  
  public void AddPathColl (PathColl pathColl) {
    objs.addElement(pathColl);
  }
  
  public void AddReflowTextLine (ReflowTextLineObj lineObj) {
    if (objs.isEmpty()) {
      xBegin = lineObj.xBegin;
      yBegin = lineObj.yBegin;
      xEnd = lineObj.xEnd;
      yEnd = lineObj.yEnd;
    } else {
      xBegin = Math.min(xBegin, lineObj.xBegin);
      yBegin = Math.min(yBegin, lineObj.yBegin);
      xEnd = Math.max(xEnd, lineObj.xEnd);
      yEnd = Math.max(yEnd, lineObj.yEnd);
    }
    objs.addElement(lineObj);
  }
  
  /**
   * Neither the line's box nor this block's box is changed here.
   */
  public void AddTextLine (TextLineObj lineObj) {
    WordObj word;
    CharObj ch;
    
    word = lineObj.firstWord;
    while (word != null) {
      ch = word.firstChar;
      while (ch != null) {
        // Each char is mapped with the scale and offset current at call time, multiplying before
        // the integer division: with 3/2 and translateX 10, xBegin 101 gives 101*3/2+10 = 161.
        ch.reflowXBegin = ch.xBegin * scaleNumerator / scaleDenominator + translateX;
        ch.reflowYBegin = ch.yBegin * scaleNumerator / scaleDenominator + translateY;
        ch.reflowXEnd = ch.xEnd * scaleNumerator / scaleDenominator + translateX;
        ch.reflowYEnd = ch.yEnd * scaleNumerator / scaleDenominator + translateY;
        ch = ch.nextChar;
      }
      word = word.nextWord;
    }
  
    objs.addElement(lineObj);
  }
  
}
