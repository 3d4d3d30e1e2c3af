/*
 * Growable list of ExternalName entries, appended by addName and searched by name.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.GrowableArray;

public final class NameIndexList
  extends GrowableArray
{
  public final int indexOfName(String name)
  {
    // Linear scan using exact, case-sensitive equals; the first match wins.
    for (int i = 0; i < size(); i++) {
      if (((ExternalName)get(i)).name.equals(name)) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Appends the name; returns its index.
   */
  public final int addName(ExternalName name)
  {
    return add(name);
  }
}
