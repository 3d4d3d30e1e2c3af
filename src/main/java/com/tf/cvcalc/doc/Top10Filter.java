package com.tf.cvcalc.doc;

/**
 * The top 10 setting of an auto filter column: the top (or bottom) count items, or count percent
 * of them.
 */
public final class Top10Filter implements Cloneable {
   public boolean top;
   public boolean percent;
   public int count;

   public Top10Filter(boolean top, boolean percent, int count) {
      this.top = top;
      this.percent = percent;
      this.count = count;
   }

   @Override
   public final Object clone() {
      return new Top10Filter(this.top, this.percent, this.count);
   }
}
