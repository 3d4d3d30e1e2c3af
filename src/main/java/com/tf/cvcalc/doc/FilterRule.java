package com.tf.cvcalc.doc;

/**
 * Parameters of a top/bottom N conditional format: the rank best (top) or worst values, or that
 * percent of the values.
 */
public final class FilterRule extends RuleTemplateParams {
   public boolean top;
   public boolean percent;
   public int rank;

   public FilterRule(boolean top, boolean percent, int rank) {
      this.top = top;
      this.percent = percent;
      this.rank = rank;
   }
}
