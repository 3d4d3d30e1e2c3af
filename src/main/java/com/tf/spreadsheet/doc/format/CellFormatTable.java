package com.tf.spreadsheet.doc.format;

/**
 * Table of CellFormat entries, starting with the default format at index 0.
 */
public final class CellFormatTable
  extends com.tf.spreadsheet.doc.util.GrowableArray
  implements com.tf.spreadsheet.doc.format.PaletteConstants
{
  private static final CellFormat[] defaultFormats = { CellFormat.createDefault() };
  
  public CellFormatTable() {
    // Clones the array so tables do not share one slot array.
    super(defaultFormats.clone(), 1);
  }
  

  // returns the index of an equal entry other than skip, else stores the style in the first free slot or appends it
  public final int findOrAddIndex(com.tf.spreadsheet.doc.util.TableEntry style, int skip)
  {
    int foundIndex = -1;
    
    for (int i = 0; i < size; i++) {
      if (items[i] == null) {
        if (foundIndex == -1) foundIndex = i;
      } else if ((style.equals(items[i])) && (i != skip)) {
        return i;
      }
    }
    
    // Reuses the first null slot before growing the table.
    if (foundIndex == -1) return add(style); else {
      put(foundIndex, style);
    }
    return foundIndex;
  }

  public final CellFormat getFormat(int index) {
    return (CellFormat) get(index);
  }

  public final CellFormat getStyle(int index) {
    return getFormat(index);
  }

  /** Index of an equal style, storing the style when there is none. */
  public final int indexFor(CellFormat format) {
    return findOrAddIndex(format, -1);
  }

  public final int addStyle(CellFormat format) {
    return indexFor(format);
  }

  public final int addFormat(CellFormat format) {
    return indexFor(format);
  }

  public final int getIndex(CellFormat format) {
    return indexFor(format);
  }
}
