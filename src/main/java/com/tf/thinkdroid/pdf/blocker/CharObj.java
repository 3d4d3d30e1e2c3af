/*
 * One glyph's box, baseline, character codes and flags, doubly linked to its neighbours within a
 * word; the reflow coordinates are filled in later by ReflowBlockObj.AddTextLine.
 */
package com.tf.thinkdroid.pdf.blocker;

import com.tf.thinkdroid.pdf.render.TextObj;

public class CharObj {

  public CharObj nextChar, prevChar;
  public int index;
  public int xBegin, yBegin;
  public int xEnd, yEnd;
  public int baseline;
  public int fontSize;
  public int flags;
  
  public TextObj textObj;
  public char unicodeValue, glyphValue;
  
  public int reflowXBegin, reflowYBegin;
  public int reflowXEnd, reflowYEnd;

  /**
   * The flag bits are distinct, so they combine with bitwise OR in flags.
   */
  public static final int CHARFLAG_STARTUNDERLINE = 1;
  public static final int CHARFLAG_ENDUNDERLINE = 32;
  public static final int CHARFLAG_HYPEN = 64;
  
  public CharObj(int xBgn, int yBgn, int xE, int yE, int base,
                 char uniVal, char glyVal, TextObj txtObj) {
    nextChar = prevChar = null;
    xBegin = xBgn;
    yBegin = yBgn;
    xEnd = xE;
    yEnd = yE;
    baseline = base;
    unicodeValue = uniVal;
    glyphValue = glyVal;
    textObj = txtObj;
    // Font size is copied from textObj at construction, so textObj must not be null.
    fontSize = textObj.getFontSize();
  }
  
}
