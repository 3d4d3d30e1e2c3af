/*
 * Holds per-row and per-column lists of PathColl lines over a width by height grid, and every slot
 * starts null.
 */
package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

public class LineArray {

  public Vector<PathColl>[] horLines;
  public Vector<PathColl>[] vertLines;
  public int width, height;
  
  public LineArray(int W, int H) {
    width = W;
    height = H;
    horLines = new Vector[height];
    vertLines = new Vector[width];
  }
}
