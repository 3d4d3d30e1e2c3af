package com.tf.cvcalc.doc;

/**
 * Container for a data point. It has 3 attributes: kind, number, bytes.
 */
public final class Datum
{
  public int    kind;
  public double number;
  public byte[] bytes;

  /**
   * Same as copy(), so the clone gets its own byte array.
   */
  @Override
  public final Object clone() {
    return copy();
  }

  /**
   * Sets the attributes
   */
  public Datum(int kind, double number, byte[] bytes) {
    this.kind = kind;
    this.number = number;
    this.bytes = bytes;
  }

  /**
   * Creates new Datum containing the same values as this one.
   * 
   * @return Datum
   */
  public final Datum copy() {
    byte[] byteCopy = null;

    if (bytes != null) {
      byteCopy = new byte[bytes.length];
      System.arraycopy(bytes, 0, byteCopy, 0, bytes.length);
    }
    return new Datum(kind, number, byteCopy);
  }
}
