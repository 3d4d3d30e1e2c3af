/*
 * Orders rules by descending order, so higher orders sort first. For equal orders, two
 * FormattedRule instances go by ascending formatIndex, and any other pair ties.
 */
package com.tf.cvcalc.doc;

import java.util.Comparator;

public final class ShapeOrderComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      ConditionalFormatRule left = (ConditionalFormatRule)first;
      ConditionalFormatRule right = (ConditionalFormatRule)second;
      byte result;
      // For example, orders 5 and 3 give -1, so 5 sorts first; equal orders with format indexes 2
      // and 7 also give -1.
      if (left.order >= right.order) {
         if (left.order > right.order) {
            result = -1;
         } else if (left instanceof FormattedRule && right instanceof FormattedRule) {
            FormattedRule leftFormatted = (FormattedRule)left;
            FormattedRule rightFormatted = (FormattedRule)right;
            if (leftFormatted.formatIndex > rightFormatted.formatIndex) {
               result = 1;
            } else {
               result = (byte)(leftFormatted.formatIndex < rightFormatted.formatIndex ? -1 : 0);
            }
         } else {
            result = 0;
         }
      } else {
         result = 1;
      }

      return result;
   }
}
