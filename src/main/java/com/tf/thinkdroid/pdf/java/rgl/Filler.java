/*
 * Scratch storage shared with EdgeSet rendering. counters is either a dense grid or per-node sums.
 * links and xLocs form per-row sorted lists, with the first renderHeight entries of links used as
 * row heads. renderedToArray says which layout the last render produced, and growArrays extends
 * all three arrays together so that node indices stay valid in each.
 */
package com.tf.thinkdroid.pdf.java.rgl;

public class Filler {
  /**
   * The initial length of counters, links and xLocs; growArrays adds 1000 to it each time.
   */
  private static final int SIZE_RENDERARRAYS = 4000;

  // For render to integer array
  public int[] counters;

  // For render to linked lists
  public int[] links;
  public boolean renderedToArray;
  public int renderHeight;
  public short[] xLocs;

  //-----------------------------------------------------
  // Member methods

  //-------------------------------------------------
  //  Construction

  public Filler() throws java.lang.OutOfMemoryError {
    counters = new int[SIZE_RENDERARRAYS];
    links = new int[SIZE_RENDERARRAYS];
    xLocs = new short[SIZE_RENDERARRAYS];
  }

  public void fill(EdgeSet edgeSet, Object object, int theObject, int xOrigin, int yOrigin, int dstBottom, int dstWidth, int dstHeight, int dpi,
      boolean noBezier) {
  }

  public void fill(int[] arrayToFill, int valueToFill) {
  }

  public void fill(int[] arrayToFill, int valueToFill, int start, int end) {
  }

  public void fill(short[] arrayToFill, short valueToFill) {
  }

  public void fill(short[] arrayToFill, short valueToFill, int start, int end) {
  }

  // Make sure you can do the next piece.
  public void growArrays() throws java.lang.OutOfMemoryError {
    // All three arrays get the same new length and keep their old contents at the same indices, so
    // existing row heads and nodes stay valid.
    int newLinks[] = new int[links.length + 1000];
    System.arraycopy(links, 0, newLinks, 0, links.length);
    links = newLinks;

    short[] newXLocs = new short[newLinks.length];
    System.arraycopy(xLocs, 0, newXLocs, 0, xLocs.length);
    xLocs = newXLocs;

    int[] newCounters = new int[newLinks.length];
    System.arraycopy(counters, 0, newCounters, 0, counters.length);
    counters = newCounters;
  }
}
