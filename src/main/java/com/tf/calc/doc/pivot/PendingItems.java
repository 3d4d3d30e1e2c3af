/*
 * Collects pivot values displaced during a refresh and tracks whether they were all numeric when
 * added.
 */
package com.tf.calc.doc.pivot;

import java.util.HashSet;

final class PendingItems {
  final PivotField owner;
  
  HashSet items;
  
  boolean uniform;
  
  PendingItems(PivotField owner) {
    this.owner = owner;
    this.items = new HashSet();
  }
  
  /**
   * The first item sets uniform from its own numeric state; later non-numeric items clear it, and
   * removeItem never sets it back.
   */
  final void addItem(PivotValue value) {
    if (this.items.size() == 0) {
      this.uniform = value.isNumeric();
      this.items.add(value);
    } else {
      if (!value.isNumeric())
        this.uniform = false; 
      this.items.add(value);
    } 
  }
  
  final void removeItem(PivotValue value) {
    this.items.remove(value);
  }
}
