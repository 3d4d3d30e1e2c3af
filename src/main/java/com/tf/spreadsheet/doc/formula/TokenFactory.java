package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.SheetDocument;

public final class TokenFactory
{
  SheetDocument document;
  
  TokenFactory(SheetDocument document)
  {
    this.document = document;
  }
  
  /**
   * An existing IndexedRange is reused unchanged. Otherwise the range is wrapped using the tab
   * span of ref, which must then be non-null.
   */
  static Token2 createToken(int refIndex, ExternSheetRef ref, CellRange range)
  {
    IndexedRange indexedRange;
    if ((range instanceof IndexedRange))
    {
      indexedRange = (IndexedRange)range;
    }
    else
    {
      indexedRange = new IndexedRange((short)refIndex, range);
      indexedRange.setIndexRange(ref.firstTab, ref.lastTab);
    }
    // A single cell becomes a SingleCellRefToken, and anything larger becomes an AreaToken.
    return indexedRange.isSingleCell() ? new SingleCellRefToken(indexedRange) : new AreaToken(indexedRange);
  }
}
