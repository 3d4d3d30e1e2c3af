package com.tf.cvcalc.doc;

/**
 * Parameters of an above/below average conditional format: stdDev 1 to 3 compares against that
 * many standard deviations, any other value against the average itself.
 */
public final class AverageRule extends RuleTemplateParams {
   public int stdDev;

   public AverageRule(int stdDev) {
      this.stdDev = stdDev;
   }
}
