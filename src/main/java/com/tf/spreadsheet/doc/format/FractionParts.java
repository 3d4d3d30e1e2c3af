/*
 * Splits a number's magnitude into character arrays for the whole part, numerator and denominator
 * used in fraction display. The sign is dropped. Zero and magnitudes of 1e14 or more are handled
 * directly. Otherwise the constructor either searches for the best approximating fraction under a
 * digit limit or rounds the remainder to a fixed denominator. Both paths end in setFractionChars,
 * which decides whether to show a whole part, a mixed fraction or an improper fraction. Any part
 * left unset becomes an empty array, never null.
 */
package com.tf.spreadsheet.doc.format;

final class FractionParts
{
  private static final char[] EMPTY = new char[0];
  char[] wholePart;
  char[] numerator;
  char[] denominator;
  
  public FractionParts(double number, boolean showWhole, boolean autoRound, int digits, int digitsPower)
  {
    double magnitude = Math.abs(number);
    // With showWhole, zero prints as "0"; without it, zero prints as "0/1".
    if (magnitude == 0.0D)
    {
      if (showWhole) {
        wholePart = new char[] { '0' };
      } else {
        numerator = new char[] { '0' };
        denominator = new char[] { '1' };
      }
    }
    else if (magnitude >= 1.0E14D)
    {

      wholePart = new DecimalDigits(magnitude, false).toChars();
    }
    else if (autoRound) {
      approximateFraction(magnitude, digits, showWhole);
    } else {
      long whole = (long)magnitude;
      double remainder = magnitude - whole;
      if (remainder == 0.0D)
      {
        long exact = digitsPower * whole;
        if (exact % digitsPower == 0L)
        {
          wholePart = Long.toString(exact / digitsPower).toCharArray();
        }
        else
        {
          numerator = Long.toString(exact).toCharArray();
          denominator = Long.toString(digitsPower).toCharArray();
        }
        
      }
      else {
        // Uses the fixed denominator: 2.25 with digitsPower 4 gives numerator round(0.25*4) = 1,
        // shown as 2 1/4, or as 9/4 when the whole part is hidden.
        setFractionChars(magnitude, showWhole, whole, Math.round(remainder * digitsPower), digitsPower);
      }
    }
    

    if (wholePart == null)
    {
      wholePart = EMPTY;
    }
    
    if (numerator == null)
    {
      numerator = EMPTY;
    }
    

    if (denominator == null)
    {
      denominator = EMPTY;
    }
  }
  
  private void approximateFraction(double number, int precision, boolean showWhole)
  {
    double magnitude = number;
    long whole = (long)magnitude;
    double remainder = magnitude - whole;
    double remainderDecimals = remainder - (long)remainder;
    
    long bestNumerator = 0L;
    long bestDenominator = 1L;
    

    // The starting best guess is 0/1, whose error is the remainder itself.
    double smallestDiff = Math.abs(remainder - 0.0D);
    

    // largest denominator to try for the requested number of digits
    long digitsPower;
    // Precision 1 tries denominators up to 9, precision 2 up to 99, and so on. Any other value
    // allows up to 9999999.
    switch (precision)
    {
    case 1: 
      digitsPower = 9L;
      break;
    case 2: 
      digitsPower = 99L;
      break;
    case 3: 
      digitsPower = 999L;
      break;
    case 4: 
      digitsPower = 9999L;
      break;
    case 5: 
      digitsPower = 99999L;
      break;
    case 6: 
      digitsPower = 999999L;
      break;
    default: 
      digitsPower = 9999999L;
    }
    
    double numeratorSum = 0.0D;
    int denominator = 1;
    long numerator;
    while (true)
    {
      if (denominator > digitsPower)
      {
        numerator = bestNumerator;
        break;
      }
      // Summing the remainder once per step makes numeratorSum equal denominator*remainder without
      // a multiply, so the numerator is the rounded product.
      numeratorSum += remainderDecimals;
      numerator = Math.round(numeratorSum);
      double thisDiff = Math.abs(remainder - (double)numerator / denominator);
      
      if (thisDiff < smallestDiff)
      {
        // On a near-exact hit the loop stops with the current numerator. Otherwise, after the
        // loop, the best numerator found is used. For 0.75 at precision 1, the best goes 1/1, then
        // 2/3, and stops exactly at 3/4.
        if ((thisDiff < 1.0E-14D) && (thisDiff > -1.0E-14D)) {
          // exact match, stop searching
          bestDenominator = denominator;
          break;
        }
        
        bestDenominator = denominator;
        bestNumerator = numerator;
      }
      else
      {
        thisDiff = smallestDiff;
      }
      

      denominator++;
      smallestDiff = thisDiff;
    }
    
    setFractionChars(magnitude, showWhole, whole, numerator, bestDenominator);
  }
  
  private void setFractionChars(double number, boolean showWhole, long whole, long numerator, long denominator)
  {
    double magnitude = number;
    
    if (showWhole)
    {
      if (whole == 0L)
      {
        // A fraction that collapsed to 0/d or n/1 prints as plain digits. For example, 0.99 at
        // precision 1 finds 1/1 and prints "1".
        if ((numerator == 0L) || (denominator == 1L))
        {
          wholePart = Long.toString(numerator).toCharArray();
        }
        else if (numerator == denominator)
        {
          wholePart = new char[] { '1' };
        }
        else
        {
          this.numerator = Long.toString(numerator).toCharArray();
          this.denominator = Long.toString(denominator).toCharArray();
        }
      }
      else if ((numerator == 0L) || (denominator == 1L))
      {
        // When the fraction collapses, the whole part is the rounded magnitude: 2.96 at precision
        // 1 finds only 1/1 and prints "3".
        wholePart = Long.toString(Math.round(magnitude)).toCharArray();
      }
      else
      {
        wholePart = Long.toString(whole).toCharArray();
        this.numerator = Long.toString(numerator).toCharArray();
        this.denominator = Long.toString(denominator).toCharArray();
      }
      
    }
    else {
      // Without a whole part the fraction is improper: whole 2, 1/4 becomes 9/4.
      this.numerator = Long.toString(whole * denominator + numerator).toCharArray();
      
      this.denominator = Long.toString(denominator).toCharArray();
    }
  }
}
