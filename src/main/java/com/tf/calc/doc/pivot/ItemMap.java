/*
 * Holds old value lists keyed by field index, filled by PivotField.refresh.
 */
package com.tf.calc.doc.pivot;

import java.util.HashMap;
import java.util.Map;

public final class ItemMap {
  Map cacheMap = new HashMap();
}
