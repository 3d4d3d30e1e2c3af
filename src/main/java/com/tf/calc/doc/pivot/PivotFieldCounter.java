/*
 * Tallies how many times each PivotField is counted, using two parallel lists where the count at
 * index i belongs to the field at index i.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

public final class PivotFieldCounter {
  public List fields = new ArrayList();
  
  public List counts = new ArrayList();
  
  public final void register(PivotField field) {
    this.fields.add(field);
    this.counts.add(Integer.valueOf(0));
  }
  
  /**
   * Looks the field up by equals through indexOf. An unseen field is appended with 1, so register
   * followed by increment gives 1, and the new count is returned.
   */
  public final int increment(PivotField field) {
    int count = 1;
    int index = this.fields.indexOf(field);
    if (index == -1) {
      this.fields.add(field);
      this.counts.add(Integer.valueOf(1));
    } else {
      count = ((Integer)this.counts.get(index)).intValue() + 1;
      this.counts.set(index, Integer.valueOf(count));
    } 
    return count;
  }
  
  public final PivotField getField(int index) {
    return (PivotField)this.fields.get(index);
  }
  
  public final int size() {
    return this.fields.size();
  }
}
