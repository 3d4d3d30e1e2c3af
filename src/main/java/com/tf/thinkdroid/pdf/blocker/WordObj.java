/*
 * A word kept as a doubly linked list of CharObj, with a box, baseline and font size.
 */
package com.tf.thinkdroid.pdf.blocker;

public class WordObj {
  
  public WordObj nextWord, prevWord;
  public CharObj firstChar, lastChar;
  public int xBegin, yBegin;
  public int xEnd, yEnd;
  public int baseline;
  public int fontSize;
 
  public WordObj (int xBgn, int yBgn, int xE, int yE, int base, int fSize) {
    nextWord = prevWord = null;
    firstChar = lastChar = null;
    xBegin = xBgn;
    yBegin = yBgn;
    xEnd = xE;
    yEnd = yE;
    baseline = base;
    fontSize = fSize;
  }
  
  public void AddChar(CharObj charObj) {
    // The first char keeps the constructor's box; later chars widen y by min/max and set xEnd to
    // the newest char's right edge.
    if (firstChar == null) {
      firstChar = lastChar = charObj;
    } else {
      lastChar.nextChar = charObj;
      charObj.prevChar = lastChar;
      lastChar = charObj;
      if (charObj.yBegin < yBegin) yBegin = charObj.yBegin; 
      xEnd = lastChar.xEnd;
      if (charObj.yEnd > yEnd) yEnd = charObj.yEnd; 
    }
  }
  
}
