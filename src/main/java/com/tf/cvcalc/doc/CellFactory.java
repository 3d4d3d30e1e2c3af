package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.FormulaCellArea;
import com.tf.spreadsheet.doc.IndexedRange;

final class CellFactory extends ChartObjectFactory {
  private final CVDocument book;

  CellFactory(final CVDocument book) {
    this.book = book;
  }

  @Override
  public final CellPosition createCellPosition(final int n, final int n2) {
    // Both modes pass the same arguments, so only the concrete position class differs.
    if (book.largeGrid) {
      return new ExtendedCellPosition(n, n2);
    }
    return new StandardCellPosition(n, n2);
  }

  @Override
  public final CellRange2 createRefRange(final int n, final int n2, final int n3,
      final int n4) {
    if (book.largeGrid) {
      // Both branches are the same call, so the mode has no effect here.
      return createLayout(n, n2, n3, n4);
    }
    return createLayout(n, n2, n3, n4);
  }

  /**
   * A cell on the sheets of the extern-sheet reference n: n is its type (the index the engine
   * binds it under, as IndexedRange.toReference and CVDocument.createExternCellRef hand it in).
   */
  @Override
  public final FormulaCellArea createCellRange(final int n, final int n2,
      final int n3) {
    IndexedRange range = new IndexedRange(n, n2, n3, n2, n3);
    range.setIndex(n);
    range.setIndexRange(book.toColumnIndex((short) n), book.toColumnOffset((short) n));
    return range;
  }

  @Override
  public final FormulaCellArea createCellRangeExt(final int n, final int n2,
      final int n3, final int n4, final int n5) {
    if (book.largeGrid) {
      return createLayoutExtended(n, n2, n3, n4, n5);
    }
    return createLayoutExtended(n, n2, n3, n4, n5);
  }
}
