/*
 * Static helpers for scanning character arrays: skipping spaces, finding the next '/', and testing
 * for an ASCII digit.
 */
package com.tf.spreadsheet.doc.format;

public final class TextScanUtil
{
  // returns the first non-space position, or -1 when the text ends in spaces
  public static final int skipSpaces(char[] text, int pos)
  {
    // The end of the array is found by catching the index exception, so a start position at or
    // past the end, or a negative one, also yields -1.
    try
    {
      do
        if (text[pos] == ' ')
          pos++;
      while (text[pos] == ' ');
    }
    catch (Exception ignored) {
      pos = -1;
    }
    return pos;
  }
  
  /**
   * Scans forward from pos and returns the index of the first '/', or -1 if there is none. A pos
   * at or past the end returns -1 at once.
   */
  public static final int indexOfSlash(char[] text, int pos, char test)
  {
    int len = text.length;
    while (pos < len)
    {
      if (text[pos] == '/')
        return pos;
      pos++;
    }
    return -1;
  }
  
  public static final boolean isDigitChar(char c)
  {
    return (c >= '0') && (c <= '9');
  }
}
