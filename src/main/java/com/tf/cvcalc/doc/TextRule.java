package com.tf.cvcalc.doc;

/**
 * Parameters of a text conditional format (type 8): the operator (0 contains, 1 does not contain,
 * 2 begins with, 3 ends with) and the text; a date conditional format (types 15 to 24) keeps its
 * period (0 today, 1 yesterday, 2 last 7 days, 3 this week, 4 last week, 5 last month, 6 tomorrow,
 * 7 next week, 8 next month, 9 this month) as the operator.
 */
public final class TextRule extends RuleTemplateParams {
   public int operator;
   public String text;

   public TextRule(int operator) {
      this.operator = operator;
   }

   public TextRule(int operator, String text) {
      this.operator = operator;
      this.text = text;
   }
}
