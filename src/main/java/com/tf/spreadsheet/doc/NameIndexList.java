package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.GrowableArray;

public final class NameIndexList
  extends GrowableArray
{
  /**
   * Exact, case-sensitive match on the external name; returns -1 if absent.
   */
  public final int indexOfName(String paramString)
  {
    for (int i = 0; i < size(); i++) {
      if (((ExternalName)get(i)).name.equals(paramString)) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Appends the name; returns its index.
   */
  public final int addName(ExternalName paramExternalName)
  {
    return add(paramExternalName);
  }
}
