package com.tf.thinkdroid.pdf.java.rgl;

/**
 * The widths and heights of a set of glyph outlines, in units of its base resolution.
 */
public class WHSet {
  public short[] Ws;
  public short[] Hs;
  public int resolution;

  public WHSet() {
  }

  public WHSet(int res) {
    resolution = res;
  }

  /**
   * Drops the glyph sizes, as before new outlines are set.
   */
  public void init() {
    Ws = null;
    Hs = null;
  }
}
