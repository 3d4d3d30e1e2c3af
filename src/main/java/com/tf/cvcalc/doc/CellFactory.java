/*
 * Builds the cell positions and ranges that formula code works with for one document. It picks an
 * extended or a standard cell position according to the document's largeGrid flag, and it builds
 * single-cell references against an extern-sheet index.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellPosition;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.spreadsheet.doc.FormulaCellArea;
import com.tf.spreadsheet.doc.IndexedRange;

final class CellFactory extends ChartObjectFactory {
  /**
   * Document read by each factory method, either for its largeGrid flag or for its conversion of a
   * reference index.
   */
  private final CVDocument book;

  CellFactory(final CVDocument book) {
    this.book = book;
  }

  @Override
  public final CellPosition createCellPosition(final int rowIdx, final int colIdx) {
    if (book.largeGrid) {
      return new ExtendedCellPosition(rowIdx, colIdx);
    }
    return new StandardCellPosition(rowIdx, colIdx);
  }

  @Override
  public final CellRange2 createRefRange(final int startRowIdx, final int startColIdx, final int endRowIdx,
      final int endColIdx) {
    if (book.largeGrid) {
      return createLayout(startRowIdx, startColIdx, endRowIdx, endColIdx);
    }
    return createLayout(startRowIdx, startColIdx, endRowIdx, endColIdx);
  }

  /**
   * A cell on the sheets of the extern-sheet reference refIndex: refIndex is its type (the index the engine
   * binds it under, as IndexedRange.toReference and CVDocument.createExternCellRef hand it in).
   */
  @Override
  public final FormulaCellArea createCellRange(final int refIndex, final int rowIdx,
      final int colIdx) {
    // Start and end are the same cell, rowIdx/colIdx. refIndex is stored again through setIndex
    // and is also converted by the document into the column index and offset that the range
    // carries.
    IndexedRange range = new IndexedRange(refIndex, rowIdx, colIdx, rowIdx, colIdx);
    range.setIndex(refIndex);
    // refIndex is narrowed to short before both lookups, so an index above 32767 wraps to a
    // negative value.
    range.setIndexRange(book.toColumnIndex((short) refIndex), book.toColumnOffset((short) refIndex));
    return range;
  }

  @Override
  public final FormulaCellArea createCellRangeExt(final int sheetIdx, final int startRowIdx,
      final int startColIdx, final int endRowIdx, final int endColIdx) {
    if (book.largeGrid) {
      return createLayoutExtended(sheetIdx, startRowIdx, startColIdx, endRowIdx, endColIdx);
    }
    return createLayoutExtended(sheetIdx, startRowIdx, startColIdx, endRowIdx, endColIdx);
  }
}
