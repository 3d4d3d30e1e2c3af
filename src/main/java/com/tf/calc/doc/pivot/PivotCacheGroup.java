/*
 * Plain holder of an index range, grouping mode and group items.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

public final class PivotCacheGroup {
   public int startIndex;
   public int endIndex;
   public int groupBy;
   public List groupItems = new ArrayList();
}
