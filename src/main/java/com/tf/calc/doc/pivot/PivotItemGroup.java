/*
 * Plain holder linking a field and item index to children.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

public final class PivotItemGroup {
   public int fieldIndex;
   public int itemIndex;
   public List children = new ArrayList();
}
