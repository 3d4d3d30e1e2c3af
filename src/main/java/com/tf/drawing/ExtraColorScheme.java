/*
 * Pairs a ColorScheme with a ColorMap; the two are copied together, compared together and hashed
 * together.
 */
package com.tf.drawing;

import java.io.Serializable;

public class ExtraColorScheme implements Serializable, Cloneable {

  private static final long serialVersionUID = -4676100858213268789L;
  
  public ColorScheme colorScheme = null;
  public ColorMap colorMap = null;

  @Override
  public Object clone() {
    // Cloning goes through copy, which calls copy on each part, so both fields must be non-null.
    return copy();
  }

  public ExtraColorScheme(ColorScheme colorScheme, ColorMap colorMap) {
    this.colorScheme = colorScheme;
    this.colorMap = colorMap;
  }

  @Override
  public boolean equals(Object o) {
    boolean ret = false;
    if (o instanceof ExtraColorScheme) {
      ExtraColorScheme ecol = (ExtraColorScheme) o;
      // Both of this object's fields must be non-null here, though hashCode tolerates nulls.
      if (this.colorScheme.equals(ecol.colorScheme)
          && this.colorMap.equals(ecol.colorMap)) {
        ret = true;
      }
    }

    return ret;
  }

  @Override
  public int hashCode() {
    final int PRIME = 31;
    int result = 1;
    result = PRIME * result + ((colorMap == null) ? 0 : colorMap.hashCode());
    result =
        PRIME * result + ((colorScheme != null) ? colorScheme.hashCode() : 0);
    return result;
  }


  public final ExtraColorScheme copy() {
    ExtraColorScheme copy =
        new ExtraColorScheme(this.colorScheme.copy(), this.colorMap.copy());

    return copy;
  }
}
