/*
 * A line of words kept in a doubly linked list, linked to neighbouring lines and to the lines
 * above and below. AddWord extends its box, and AddUnderline flags the characters that an
 * underline path spans.
 */
package com.tf.thinkdroid.pdf.blocker;

public class TextLineObj {
  
  public TextLineObj nextTextLine;
  public TextLineObj prevTextLine;
  public WordObj firstWord, lastWord;
  public TextLineObj aboveTextLine;
  public TextLineObj belowTextLine;
  public int xBegin, yBegin;
  public int xEnd, yEnd;
  public int layer;
  public int baseline;
  public int fontSize;
  public int direction;
  public int wMode;
  boolean bInBlock;
  
  public TextLineObj(int xBgn, int yBgn, int xE, int yE, int base, int lyr, int fSize, int dir, int wMd) {
    nextTextLine = prevTextLine = null;
    firstWord = lastWord = null;
    aboveTextLine = belowTextLine = null;
    xBegin = xBgn;
    yBegin = yBgn;
    xEnd = xE;
    yEnd = yE;
    layer = lyr;
    baseline = base;
    fontSize = fSize;
    direction = dir;
    wMode = wMd;
    
    bInBlock = false;
  }
  
  public void AddUnderline(PathColl pathColl) {
    WordObj word;
    CharObj ch;
    boolean bStart = false;
    boolean bEnd = false;
    
    word = firstWord;
    while (word != null && bEnd == false) {
      if (bStart == false && word.xEnd > pathColl.xBegin) {
        ch = word.firstChar;
        while (ch != null) {
          // A char starts the underline when its right edge is past the path's left edge and its
          // centre is at or right of it: with path xBegin 100, a char from 95 to 105 has centre
          // 100, so it is marked.
          if ((ch.xEnd > pathColl.xBegin)
            && ((ch.xBegin + ch.xEnd) / 2 >= pathColl.xBegin)) {
            ch.flags = ch.flags | CharObj.CHARFLAG_STARTUNDERLINE;
            bStart = true;
            break;
          }
          ch = ch.nextChar;
        }
      }
      // Once started, the first word reaching within 10 units of the path's end is scanned
      // backward for a char whose centre is at or left of that end; failing that, the previous
      // word's last char, or this word's first char, gets the end flag.
      if (bStart == true && word.xEnd + 10 > pathColl.xEnd) {
        ch = word.lastChar;
        while (ch != null) {
          if ((ch.xBegin < pathColl.xEnd)
            && ((ch.xBegin + ch.xEnd) / 2 <= pathColl.xEnd)) {
            ch.flags = ch.flags | CharObj.CHARFLAG_ENDUNDERLINE;
            bEnd = true;
            break;
          }
          ch = ch.prevChar;
        }
        if (bEnd == false) {
          if (word.prevWord != null) {
            word.prevWord.lastChar.flags = word.prevWord.lastChar.flags | CharObj.CHARFLAG_ENDUNDERLINE; 
          } else {
            word.firstChar.flags = word.firstChar.flags | CharObj.CHARFLAG_ENDUNDERLINE; 
          }
          bEnd = true;
        }        
      }
      word = word.nextWord;
    }
    
    // An underline that started but never ended closes on the line's last char.
    if (bStart == true && bEnd == false) {
      lastWord.lastChar.flags = lastWord.lastChar.flags | CharObj.CHARFLAG_ENDUNDERLINE;
    }
  }
      
  public void AddWord(WordObj wordObj) {
    if (firstWord == null) {
      firstWord = lastWord = wordObj;
      xBegin = wordObj.xBegin;
      yBegin = wordObj.yBegin;
      xEnd = wordObj.xEnd;
      yEnd = wordObj.yEnd;
    } else {
      lastWord.nextWord = wordObj;
      wordObj.prevWord = lastWord;
      lastWord = wordObj;
      yBegin = Math.min(yBegin, wordObj.yBegin);
      // xEnd follows the newest word instead of taking a max, and xBegin keeps the first word's
      // value.
      xEnd = lastWord.xEnd;
      yEnd = Math.max(yEnd, wordObj.yEnd);
    }
  }
}
