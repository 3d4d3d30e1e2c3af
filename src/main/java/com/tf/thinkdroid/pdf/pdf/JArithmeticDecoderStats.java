/*
 * Keeps two byte tables with one entry per context index; they start zeroed and can be reset, set
 * entry by entry, or copied whole.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.util.Arrays;

public class JArithmeticDecoderStats {

  byte[] iCxTab;
  byte[] mpsCxTab;
  private int contextSize;

  JArithmeticDecoderStats(int sizeA) {
    contextSize = sizeA;
    iCxTab = new byte[contextSize];
    mpsCxTab = new byte[contextSize];
    reset();
  }

  JArithmeticDecoderStats copy() {
    JArithmeticDecoderStats stats = new JArithmeticDecoderStats(contextSize);
    System.arraycopy(iCxTab, 0, stats.iCxTab, 0, contextSize);
    System.arraycopy(mpsCxTab, 0, stats.mpsCxTab, 0, contextSize);
    return stats;
  }

  /**
   * Copies contextSize entries of this object's size, so the source must have at least that many.
   */
  void copyFrom(JArithmeticDecoderStats stats) {
    System.arraycopy(stats.iCxTab, 0, iCxTab, 0, contextSize);
    System.arraycopy(stats.mpsCxTab, 0, mpsCxTab, 0, contextSize);
  }

  int getContextSize() {
	    return contextSize;
	  }

  void reset() {
    Arrays.fill(iCxTab, (byte)0);
    Arrays.fill(mpsCxTab, (byte)0);
  }

  /**
   * Values are narrowed to a byte, so 300 is stored as 44.
   */
  void setEntry(int cx, int i, int mps) {
    iCxTab[cx] = (byte)i;
    mpsCxTab[cx] = (byte)mps;
  }
}
