package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.ExternSheetRef;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.SheetDocument;

public final class TokenFactory
{
  SheetDocument document;
  
  TokenFactory(SheetDocument paramSheetDocument)
  {
    this.document = paramSheetDocument;
  }
  
  /**
   * An existing IndexedRange is reused unchanged. Otherwise the range is wrapped using the tab
   * span of paramExternSheetRef, which must then be non-null.
   */
  static Token2 createToken(int paramInt, ExternSheetRef paramExternSheetRef, CellRange paramCellRange)
  {
    IndexedRange localIndexedRange;
    if ((paramCellRange instanceof IndexedRange))
    {
      localIndexedRange = (IndexedRange)paramCellRange;
    }
    else
    {
      localIndexedRange = new IndexedRange((short)paramInt, paramCellRange);
      localIndexedRange.setIndexRange(paramExternSheetRef.firstTab, paramExternSheetRef.lastTab);
    }
    // A single cell becomes a SingleCellRefToken, and anything larger becomes an AreaToken.
    return localIndexedRange.isSingleCell() ? new SingleCellRefToken(localIndexedRange) : new AreaToken(localIndexedRange);
  }
}
