/*
 * Holds a format value whose payload is a list of ScaledRef items. Copying builds a new list of
 * copied items, so the copy does not share the list with the original.
 */
package com.tf.spreadsheet.doc.format;

import java.util.ArrayList;
import java.util.List;

public final class ListFormat extends FormatValue
{
  public List items;
  
  @Override
  public final FormatValue copy() { return duplicate(); }
  

  @Override
  public final Object clone() { return duplicate(); }
  

  public ListFormat(byte type, List list) { super(type);
    items = list;
  }
  

  public final int size() { return items.size(); }
  
  private ListFormat duplicate() {
    // A null list stays null in the copy. Any element that is not a ScaledRef throws
    // ClassCastException.
    List copyItems = null;
    if (items != null) {
      copyItems = new ArrayList(items.size());
      for (int i = 0; i < items.size(); i++) {
        ScaledRef s = (ScaledRef)items.get(i);
        copyItems.add(s.copy());
      }
    }
    return new ListFormat(kind, copyItems);
  }
}
