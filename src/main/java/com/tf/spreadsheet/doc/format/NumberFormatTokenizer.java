/*
 * Splits a number-format pattern, after width normalization, into a singly linked chain of tokens
 * behind an empty head token. Each '-', '/', ':' and '.' is its own token, a run of spaces gives
 * one " " token, a run of digits is one token, and the text between these becomes one token. For
 * example, "12/3  ab" gives "12", "/", "3", " ", "ab". The constructor rewinds tail to head after
 * building the chain, so each nextToken call moves tail one link forward and returns the next
 * token.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.TextUtil;

public final class NumberFormatTokenizer
{
  Token2 head = new Token2("");
  Token2 tail = head;
  

  public NumberFormatTokenizer(String pattern)
  {
    tokenize(pattern);
    // tail is the append point while the chain is built and the read cursor afterwards, so this
    // reset must come after tokenize.
    tail = head;
  }
  

  // splits the pattern into separators, digit runs, '.' and the text between them
  private void tokenize(String patternString)
  {
    int tokenStart = 0;
    

    char[] pattern = TextUtil.normalizeWidth(patternString);
    
    int i = 0;
    int iLimit = pattern.length;
    
    for (; i < iLimit; i++)
    {
      char cur = pattern[i];
      

      if ((cur == '-') || (cur == '/') || (cur == ':') || (cur == ' '))
      {

        if (tokenStart < i)
        {
          String soFar = new String(pattern, tokenStart, i - tokenStart);
          appendToken(new Token2(soFar));
        }
        
        String s = new String(pattern, i, 1);
        appendToken(new Token2(s));
        
        if (cur == ' ')
        {
          // a run of spaces becomes a single token
          i = TextScanUtil.skipSpaces(pattern, i + 1);
          // When the pattern ends in spaces, skipSpaces returns -1. Then i jumps to the end, so
          // tokenStart passes the length and no trailing text token is added.
          if (i == -1) i = pattern.length; else {
            // Steps back one position because the for loop's increment moves i onto the first
            // non-space character.
            i--;
          }
        }
        tokenStart = i + 1;
      } else { if ((cur >= '0') && (cur <= '9'))
        {


          if (tokenStart < i)
          {
            String soFar = new String(pattern, tokenStart, i - tokenStart);
            appendToken(new Token2(soFar));
          }
          
          // The run starts on an ASCII digit, but skipDigits extends it over any character
          // Character.isDigit accepts.
          int end = skipDigits(pattern, i + 1);
          
          String s = new String(pattern, i, end - i);
          appendToken(new Token2(s));
          tokenStart = end;
          
          // Set to one before the run's end so the loop increment lands on the character after the
          // digits.
          i = tokenStart - 1;
        }
        else if (cur == '.')
        {

          if (tokenStart < i)
          {
            String soFar = new String(pattern, tokenStart, i - tokenStart);
            appendToken(new Token2(soFar));
          }
          
          String s = new String(pattern, i, 1);
          appendToken(new Token2(s));
          tokenStart = i + 1;
        } }
    }
    if (tokenStart < i)
    {
      String soFar = new String(pattern, tokenStart, i - tokenStart);
      appendToken(new Token2(soFar));
    }
  }
  
  private static int skipDigits(char[] text, int pos)
  {
    for (int nSize = text.length; pos < nSize; pos++)
    {
      char cur = text[pos];
      
      if (!Character.isDigit(cur))
        break;
    }
    return pos;
  }
  
  private void appendToken(Token2 token)
  {
    tail.next = token;
    tail = token;
  }
  
  public final Token2 nextToken() {
    tail = tail.next;
    return tail;
  }
}
