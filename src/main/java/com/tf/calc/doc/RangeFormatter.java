/*
 * Turns rectangular cell ranges of a sheet into single registered ranges and back. The entry
 * points pick one value for the range's top-left cell, register the range in book.mergedCells, and
 * rewrite cell, row or column styles through BorderApplier objects; the clear and selection
 * methods unregister stored ranges and reapply formatting to them. refreshCell and
 * applyFormatBatch first call prepareEditCell, which scans the range, widened by any comments, to
 * choose the value and set uniformFlag. updateRangeFormat then writes the value through
 * setCellWithStyle, which reads uniformFlag, and picks a styling path by whether the range spans
 * every row, every column or neither. Style rewrites go through per-call maps from a source style
 * index to the rewritten index, so each distinct style is cloned and looked up in the table once
 * per pass.
 */
package com.tf.calc.doc;

import com.tf.calc.doc.formula.calculation.CalcEngine;
import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.FlaggedRecord;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.OutlineRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.CellIterator3;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.CellFormatTable;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.spreadsheet.doc.util.IntRange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * uniformFlag makes calls stateful, so prepareEditCell and the updateRangeFormat that consumes its
 * result must run on the same instance.
 */
public final class RangeFormatter {

  // Fill pattern carried over to the merged cell; reset to 0 when the range is not uniform.
  protected byte uniformFlag = 0;
  /**
   * Sheet that every method reads and writes; its mergedCells list holds the registered ranges
   * that the check and clear methods search.
   */
  protected CVSheet book;
  /**
   * Comment store of the sheet, searched by row and column and iterated per range to widen scans
   * and to drop comments outside the top-left cell.
   */
  protected CommentManager rangeLinks;

  public RangeFormatter(CalcSheet calcSheet) {
    // Later methods cast book back to CalcSheet, matching the type taken here.
    book = calcSheet;
    rangeLinks = calcSheet.getSheetView();
  }

  /**
   * Restyles a range that spans every column: each row's row style is rewritten, then cell styles,
   * all derived from the style of cellValue.
   */
  private void applyFormatToRange(CellRange cellRange, CellValue2 cellValue, BorderApplier borderApplier) {
    CellFormatTable formatTable = book.getWorkbook().styleTable;
    CellFormat cellFormat;
    cellFormat = formatTable.getFormat(cellValue.getStyleIndex());
    // setAllEdges(true) and the swap state reach both appliers below, because the border-carrying
    // copy is cloned only after them.
    borderApplier.setAllEdges(true);
    // The value 56 in the pattern colour (fillBlue) is checked as a marker; when it holds, the
    // background colour (fillRed) is used for both swap slots.
    if (cellFormat.fillBlue == (byte) 56) {
      borderApplier.setSwapState(
          true, cellFormat.fillRed, true, cellFormat.fillRed, true, cellFormat.fillGreen);
    } else {
      borderApplier.setSwapState(
          true, cellFormat.fillBlue, true, cellFormat.fillRed, true, cellFormat.fillGreen);
    }
    // Argument groups run top, left, bottom, right, two skipped slots, diagonal, then fill
    // pattern, as the hasBorders branch shows; here every side is set to 0.
    borderApplier.setSideStyles(
        true,
        (byte) 0,
        (byte) 0,
        true,
        (byte) 0,
        (byte) 0,
        true,
        (byte) 0,
        (byte) 0,
        true,
        (byte) 0,
        (byte) 0,
        false,
        (byte) 0,
        (byte) 0,
        false,
        (byte) 0,
        (byte) 0,
        true,
        (byte) 0,
        (byte) 0,
        true,
        (byte) 0);
    // With borders, the clone carries the source borders and fill pattern and is used only for row
    // styles, while the zero-side original styles the cells; without borders one applier serves
    // both.
    if (cellFormat.hasBorders()) {
      final BorderApplier borderApplier2;
      borderApplier2 = (BorderApplier) borderApplier.clone();
      borderApplier2.setSideStyles(
          true,
          cellFormat.topBorderColor,
          cellFormat.topBorder,
          true,
          cellFormat.leftBorderColor,
          cellFormat.leftBorder,
          true,
          cellFormat.bottomBorderColor,
          cellFormat.bottomBorder,
          true,
          cellFormat.rightBorderColor,
          cellFormat.rightBorder,
          false,
          (byte) 0,
          (byte) 0,
          false,
          (byte) 0,
          (byte) 0,
          true,
          cellFormat.diagonalBorderColor,
          cellFormat.diagonalBorder,
          true,
          cellFormat.fillPattern);
      {
        // The value getMaxRowHeight returns for the row span is used as the last column index, and
        // every column up to it is restyled, empty cells included.
        final int i = book.getMaxRowHeight(cellRange.startRow, cellRange.endRow);
        // Separate caches, because row and cell styles are rewritten by different appliers here
        // and one source index can map to a different result in each.
        final Map cache;
        cache = new HashMap();
        final Map cache2;
        cache2 = new HashMap();
        for (int i2 = cellRange.startRow; i2 <= cellRange.endRow; i2++) {
          final Cell applyRowFormat;
          applyRowFormat = this.applyRowFormat(borderApplier2, formatTable, i2, cache);
          for (int col = 0; col <= i; col++) {
            this.applyCellFormat(borderApplier, formatTable, i2, col, applyRowFormat.getValue(col), cache2);
          }
        }
      }
    } else {
      final Map cache;
      cache = new HashMap();
      final Map cache2;
      cache2 = new HashMap();
      for (int j = cellRange.startRow; j <= cellRange.endRow; j++) {
        final Cell applyRowFormat;
        applyRowFormat = this.applyRowFormat(borderApplier, formatTable, j, cache);
        // Column 0 of the first row, the range's top-left cell, is restyled even when empty.
        if (j == cellRange.startRow) {
          this.applyCellFormat(borderApplier, formatTable, j, 0, book.getCellValue(j, 0), cache2);
        }
        // Only populated columns are visited; a row whose getLastColumn is negative is skipped.
        // Example: last column 4 visits columns 0 to 4 and restyles the non-empty ones.
        if (applyRowFormat.getLastColumn() >= 0) {
          for (int k = 0; k <= applyRowFormat.getLastColumn(); k++) {
            final CellValue2 cellValue2;
            cellValue2 = applyRowFormat.getValue(k);
            if (!cellValue2.isEmpty()) {
              this.applyCellFormat(borderApplier, formatTable, j, k, cellValue2, cache2);
            }
          }
        }
      }
    }
  }

  /**
   * Rewrites one column's style: the current style index is looked up in imageCache, and on a miss
   * the format is cloned, given the applier's flags and its table index stored, so later columns
   * with the same style reuse it. Returns the column record the style was set on.
   */
  private OutlineRange applyColumnFormat(
      BorderApplier borderApplier, CellFormatTable formatTable, int colIndex, Map imageCache) {
    short columnStyle = book.getColumnStyleIndex(colIndex);
    Short cache;
    // columnStyle is boxed to a Short key, matching the put below; a lookup with an int would box
    // to Integer and never hit.
    cache = (Short) imageCache.get(columnStyle);
    final OutlineRange rowInfo = book.getCellDataModel().getOrSplitRange(colIndex);
    if (cache == null) {
      // The clone is changed, leaving the object getFormat returned as it was.
      CellFormat cellFormat = (CellFormat) formatTable.getFormat(columnStyle).clone();
      borderApplier.applyStyleFlags(cellFormat, true, true, true, true);
      cache = new Short((short) formatTable.indexOf(cellFormat));
      imageCache.put(columnStyle, cache);
    }
    rowInfo.setStyle(cache.shortValue());
    return rowInfo;
  }

  /**
   * Same cache scheme as applyColumnFormat, applied to a row's style; callers read cell values
   * from the returned row object without checking it for null.
   */
  private Cell applyRowFormat(
      BorderApplier borderApplier, CellFormatTable formatTable, int rowIndex, Map imageCache) {
    short columnStyle = book.getRowFormatIndexAt(rowIndex);
    Short cache;
    cache = (Short) imageCache.get(columnStyle);
    final Cell orCreateCell = book.getOrCreateCell(rowIndex);
    if (cache == null) {
      CellFormat cellFormat = (CellFormat) formatTable.getFormat(columnStyle).clone();
      borderApplier.applyStyleFlags(cellFormat, true, true, true, true);
      cache = new Short((short) formatTable.indexOf(cellFormat));
      imageCache.put(columnStyle, cache);
    }
    orCreateCell.applyRowStyle(cache.shortValue());
    return orCreateCell;
  }

  /**
   * Rewrites one cell's style through the same source-to-result cache; cellValue is read only for
   * its style index, and setCellStyle writes the mapped index at (rowIndex, colIndex).
   */
  private void applyCellFormat(
      BorderApplier borderApplier,
      CellFormatTable formatTable,
      int rowIndex,
      int colIndex,
      CellValue2 cellValue,
      Map imageCache) {
    short c = cellValue.getStyleIndex();
    Short cache;
    cache = (Short) imageCache.get(c);
    if (cache == null) {
      CellFormat cellFormat = (CellFormat) formatTable.getFormat(cellValue.getStyleIndex()).clone();
      borderApplier.applyStyleFlags(cellFormat, true, true, true, true);
      cache = new Short((short) formatTable.indexOf(cellFormat));
      imageCache.put(c, cache);
    }
    book.setCellStyle(rowIndex, colIndex, cache.shortValue());
  }

  /**
   * Writes cellValue into the top-left cell and restyles along one of three paths: ranges covering
   * all rows restyle columns, ranges covering all columns go through applyFormatToRange, and other
   * ranges get the top-left style copied over them and other comments removed. Only the last path
   * passes true to setCellWithStyle, so only there is the top-left style itself rewritten.
   */
  private void updateRangeFormat(
      CellRange cellRange, CellValue2 cellValue, BorderApplier borderApplier) {
    // A single cell is written and styled but never registered in mergedCells.
    if (!cellRange.isSingleCell()) {
      book.mergedCells.addMerge(cellRange.copy());
    }
    // Tested before coversAllColumns, so a range covering the whole sheet takes this column path.
    if (cellRange.coversAllRows(book)) {
      this.setCellWithStyle(borderApplier, cellRange, cellValue, false);
      {
        final CellFormatTable formatTable;
        formatTable = book.getWorkbook().styleTable;
        final CellFormat cellFormat;
        cellFormat = formatTable.getFormat(cellValue.getStyleIndex());
        borderApplier.setAllEdges(true);
        // Same fill marker and zeroed sides as in applyFormatToRange, here feeding column styles
        // instead of row styles.
        if (cellFormat.fillBlue == (byte) 56) {
          borderApplier.setSwapState(
              true, cellFormat.fillRed, true, cellFormat.fillRed, true, cellFormat.fillGreen);
        } else {
          borderApplier.setSwapState(
              true, cellFormat.fillBlue, true, cellFormat.fillRed, true, cellFormat.fillGreen);
        }
        borderApplier.setSideStyles(
            true,
            (byte) 0,
            (byte) 0,
            true,
            (byte) 0,
            (byte) 0,
            true,
            (byte) 0,
            (byte) 0,
            true,
            (byte) 0,
            (byte) 0,
            false,
            (byte) 0,
            (byte) 0,
            false,
            (byte) 0,
            (byte) 0,
            true,
            (byte) 0,
            (byte) 0,
            true,
            (byte) 0);
        if (cellFormat.hasBorders()) {
          final BorderApplier borderApplier2;
          borderApplier2 = (BorderApplier) borderApplier.clone();
          borderApplier2.setSideStyles(
              true,
              cellFormat.topBorderColor,
              cellFormat.topBorder,
              true,
              cellFormat.leftBorderColor,
              cellFormat.leftBorder,
              true,
              cellFormat.bottomBorderColor,
              cellFormat.bottomBorder,
              true,
              cellFormat.rightBorderColor,
              cellFormat.rightBorder,
              false,
              (byte) 0,
              (byte) 0,
              false,
              (byte) 0,
              (byte) 0,
              true,
              cellFormat.diagonalBorderColor,
              cellFormat.diagonalBorder,
              true,
              cellFormat.fillPattern);
          {
            final Map cache;
            cache = new HashMap();
            final Map cache2;
            cache2 = new HashMap();
            // Column styles use the border-carrying clone; the cells below use the zero-side
            // original.
            for (int k2 = cellRange.startCol; k2 <= cellRange.endCol; k2++) {
              this.applyColumnFormat(borderApplier2, formatTable, k2, cache);
            }
            final int j;
            // findColumnIndex over the column span gives the last row to visit; rows from startRow
            // up to it are scanned across every column of the range, empty cells included.
            j = book.findColumnIndex(cellRange.startCol, cellRange.endCol);
            for (int k = cellRange.startRow; k <= j; k++) {
              book.getCell2(k);
              final Cell cell;
              // Row 0 is created if missing; other missing rows come back null and are skipped.
              cell = k == 0 ? book.getOrCreateCell(k) : book.getCell2(k);
              if (cell != null) {
                for (int j1 = cellRange.startCol; j1 <= cellRange.endCol; j1++) {
                  this.applyCellFormat(borderApplier, formatTable, k, j1, cell.getValue(j1), cache2);
                }
              }
            }
          }
        } else {
          final Map cache;
          cache = new HashMap();
          final Map cache2;
          cache2 = new HashMap();
          for (int j = cellRange.startCol; j <= cellRange.endCol; j++) {
            // The range's top-left cell, on row 0, is styled once on the first column pass even
            // when empty.
            if (j == cellRange.startCol) {
              this.applyCellFormat(borderApplier, formatTable, 0, j, book.getCellValue(0, j), cache2);
            }
            this.applyColumnFormat(borderApplier, formatTable, j, cache);
          }
          final CellIterator3 cellIterator;
          cellIterator =
              book.iterateCells(cellRange.startRow, cellRange.startCol, cellRange.endRow, cellRange.endCol);
          for (; cellIterator.hasNext(); ) {
            final int n;
            final CellRow currentRow;
            currentRow = cellIterator.currentRow;
            n = cellIterator.currentIndex();
            // Columns are clamped to both the range and the row's populated span. Example: range
            // columns 2 to 6 and a row with cells in 4 to 10 visit 4, 5 and 6.
            int i = Math.max(cellRange.startCol, currentRow.getFirstColumn());
            for (final int i3 = Math.min(cellRange.endCol, currentRow.getLastColumn()); i <= i3; ) {
              final CellValue2 cell;
              cell = currentRow.getCell(i);
              if (!cell.isEmpty()) {
                this.applyCellFormat(borderApplier, formatTable, n, i, cell, cache2);
              }
              i++;
            }
          }
        }
      }
    } else if (cellRange.coversAllColumns(book)) {
      // Value only here; its style is rewritten afterwards by applyFormatToRange.
      this.setCellWithStyle(borderApplier, cellRange, cellValue, false);
      this.applyFormatToRange(cellRange, cellValue, borderApplier);
    } else {
      // true makes setCellWithStyle rewrite the top-left style before copyRangeStyle reads it and
      // spreads it over the range.
      this.setCellWithStyle(borderApplier, cellRange, cellValue, true);
      this.copyRangeStyle(borderApplier, cellRange);
      this.removeOtherLinks(cellRange);
    }
  }

  // Bounding range of all comments inside the given range, or null when there are none.
  private CellRange computeBounds(CellRange cellRange) {
    final Iterator iterateIn;
    iterateIn = this.rangeLinks.iterateIn(cellRange);
    // first doubles as the empty flag: it stays true when the iterator yields nothing, giving
    // null. Example: comments at (3,5) and (1,7) give rows 1 to 3 and columns 5 to 7.
    boolean first = true;
    int maxCol = 0;
    int maxRow = 0;
    int minCol = 0;
    int minRow = 0;
    CommentInfo2 commentInfo2;
    while (iterateIn.hasNext()) {
      commentInfo2 = (CommentInfo2) iterateIn.next();
      if (first) {
        minRow = commentInfo2.row;
        maxRow = commentInfo2.row;
        minCol = commentInfo2.column;
        maxCol = commentInfo2.column;
        first = false;
        continue;
      }
      minRow = Math.min(minRow, commentInfo2.row);
      maxRow = Math.max(maxRow, commentInfo2.row);
      minCol = Math.min(minCol, commentInfo2.column);
      maxCol = Math.max(maxCol, commentInfo2.column);
    }
    return first ? null : new CellRange(minRow, minCol, maxRow, maxCol);
  }

  /**
   * Column interval to scan in one row: the range's columns cut to the row's populated span,
   * widened to the comment bounds when those cover the row. A missing or non-spanning row falls
   * back to the comment bounds' columns, or null without comments. Example: range columns 2 to 8,
   * row cells 4 to 12 and comment columns 1 to 3 covering the row give 1 to 8.
   */
  private IntRange getRowRange(int rowIndex, CellRange cellRange, CellRange cellRange2) {
    final Cell cell2;
    cell2 = book.getCell2(rowIndex);
    final IntRange intRange;
    if (cell2 != null && cell2.isSpanning()) {
      final int i;
      final int i2;
      if (cellRange2 != null && cellRange2.coversRows(rowIndex, rowIndex)) {
        // The intersection can come out with start after end when the row's cells lie outside the
        // range; callers test length() before looping.
        final int first = Math.max(cellRange.startCol, cell2.getFirstColumn());
        final int last = Math.min(cellRange.endCol, cell2.getLastColumn());
        i2 = Math.min(first, cellRange2.startCol);
        i = Math.max(last, cellRange2.endCol);
      } else {
        i2 = Math.max(cellRange.startCol, cell2.getFirstColumn());
        i = Math.min(cellRange.endCol, cell2.getLastColumn());
      }
      intRange = new IntRange(i2, i);
    } else {
      intRange = cellRange2 != null ? cellRange2.getColumnPair() : null;
    }
    return intRange;
  }

  /**
   * Row interval to scan: the range's rows cut to the sheet's first and last row indexes, then
   * widened to the comment bounds. Example: range rows 5 to 20, sheet rows 0 to 12 and comments in
   * rows 3 to 4 give 3 to 12. Callers treat an end of -1 as nothing to scan.
   */
  private IntRange getCombinedRange(CellRange cellRange, CellRange cellRange2) {
    int j = Math.max(cellRange.startRow, book.getFirstIndex());
    int k = Math.min(cellRange.endRow, book.getLastIndex());
    if (cellRange2 != null) {
      j = Math.min(j, cellRange2.startRow);
      k = Math.max(k, cellRange2.endRow);
    }
    return new IntRange(j, k);
  }

  // True when an unregistered range holds more than one non-blank or commented cell.
  public  final boolean hasOverlappingCells(CellRange cellRanges[]) {
    boolean hasOverlapping = false;
    for (int i = 0; i < cellRanges.length; i++) {
      CellRange cellRange = cellRanges[i];
      boolean found = false;
      // Ranges already registered are skipped and never count as overlapping.
      if (book.mergedCells.indexOf(cellRange) < 0) {
        CellRange cellRange1 = computeBounds(cellRange);
        IntRange overlappingIndices = getCombinedRange(cellRange, cellRange1);
        if (overlappingIndices.end != -1 && overlappingIndices.length() > 0) {
          int cellCount = 0;
          rows:
          for (int j = overlappingIndices.start; j <= overlappingIndices.end; j++) {
            IntRange intRange1 = getRowRange(j, cellRange, cellRange1);
            if (intRange1 != null && intRange1.length() > 0) {
              for (int k = intRange1.start; k <= intRange1.end; k++) {
                // cellCount is shared by all rows of one range and grows only for a non-blank or
                // commented cell, since && skips the increment otherwise; the second such cell
                // ends the search. Example: a value at (2,3) and a comment at (4,1) give true.
                if ((!book.isCellBlank(j, k) || rangeLinks.findComment(j, k) != null) && ++cellCount > 1) {
                  found = true;
                  break rows;
                }
              }
            }
          }
        }
      }
      if (found) {
        hasOverlapping = true;
        break;
      }
    }
    return hasOverlapping;
  }

  /**
   * Drops every comment in the range except one sitting exactly on the top-left cell.
   */
  private void removeOtherLinks(CellRange cellRange) {
    final Iterator iterateIn;
    CommentInfo2 commentInfo2;
    iterateIn = rangeLinks.iterateIn(cellRange);
    for (; iterateIn.hasNext(); ) {
      commentInfo2 = (CommentInfo2) iterateIn.next();
      if (commentInfo2.row != cellRange.startRow || commentInfo2.column != cellRange.startCol) {
        rangeLinks.remove(commentInfo2);
      }
    }
  }

  /**
   * Unregisters every stored range overlapping cellRange and reapplies a fixed set of cell flags
   * to each removed range, not to cellRange itself. Nothing happens when findOverlapping returns
   * null.
   */
  public final void clearRange(final CellRange cellRange) {
    final CellRange[] takeOverlapping;
    takeOverlapping = book.mergedCells.findOverlapping(cellRange);
    if (takeOverlapping != null) {
      book.mergedCells.removeAll(takeOverlapping);
      final BorderApplier borderApplier;
      borderApplier = new BorderApplier(book);
      borderApplier.setCellFlags(true, 0, false, (byte) 0, false, 0, true, false, false, false, false, false, false, (short) 0);
      borderApplier.applyToRanges(takeOverlapping);
    }
  }

  /**
   * Unregisters overlapping stored ranges as clearRange does, but applies the caller's applier
   * once to cellRange instead of to each removed range, and only when something was removed.
   */
  public final void clearRangeFormat(CellRange cellRange, BorderApplier borderApplier) {
    CellRange[] takeOverlapping;
    takeOverlapping = book.mergedCells.findOverlapping(cellRange);
    if (takeOverlapping != null) {
      book.mergedCells.removeAll(takeOverlapping);
      borderApplier.applyToRange(cellRange);
    }
  }

  /**
   * Each stored range overlapping the selection is unregistered and reformatted with flags built
   * from its own top-left format: its flags bits under 0x780000, wrap text and rotation. The
   * caller's applier is reconfigured per range, so afterwards it holds the last range's settings.
   */
  public final void applySelectionFormat(Selection2 selection2, BorderApplier borderApplier) {
    final CellRange[] takeOverlappingSelection;
    takeOverlappingSelection = book.mergedCells.getOverlappingAll(selection2);
    if (takeOverlappingSelection != null) {
      book.mergedCells.removeAll(takeOverlappingSelection);
      for (int j = 0; j < takeOverlappingSelection.length; j++) {
        final CellFormat cellFormat;
        cellFormat = book.getCellFormat(takeOverlappingSelection[j].startRow, takeOverlappingSelection[j].startCol);
        borderApplier.setCellFlags(
            true, 0, true, (byte) 0, true, cellFormat.flags & 0x780000, true, false, true, cellFormat.isWrapText(), false,
            false, true, cellFormat.getRotation());
        borderApplier.applyToRange(takeOverlappingSelection[j]);
      }
    }
  }
  
  /**
   * Unregisters every stored range overlapping the selection and applies the caller's applier
   * unchanged to each removed range.
   */
  public final void clearSelectionFormat(Selection2 selection2, BorderApplier borderApplier) {
    final CellRange[] takeOverlappingSelection;
    takeOverlappingSelection = book.mergedCells.getOverlappingAll(selection2);
    if (takeOverlappingSelection != null) {
      book.mergedCells.removeAll(takeOverlappingSelection);
      for (int j = 0; j < takeOverlappingSelection.length; j++) {
        borderApplier.applyToRange(takeOverlappingSelection[j]);
      }
    }
  }

  /**
   * Builds a fresh applier from the top-left cell's format (alignment, wrap, rotation, font, fill,
   * lock and hidden) and applies it to the whole range. Top and left borders start from the
   * top-left cell, bottom and right from the bottom-right cell, and each edge is either taken from
   * the caller's applier or tested for agreement along the range.
   */
  private void copyRangeStyle(BorderApplier borderApplier, CellRange range) {
    int topRow = range.startRow;
    short leftCol = range.startCol;
    CellFormat topLeftFormat = book.getCellFormat(topRow, leftCol);
    FontDescriptor fontForTopLeft = book.getFontFor(topLeftFormat);
    BorderApplier newApplier = new BorderApplier(book);
    newApplier.setCellFlags(true, topLeftFormat.flags & 0x3f800000, true, topLeftFormat.getHorizontalAlignment(),
        true, topLeftFormat.flags & 0x780000, true, topLeftFormat.isJustified(),
        true, topLeftFormat.isWrapText(), true, topLeftFormat.isShrinkToFit(), true, topLeftFormat.getRotation());
    newApplier.setFontState(true, fontForTopLeft.color, true, fontForTopLeft.fontName, true, fontForTopLeft.fontSize,
        true, fontForTopLeft.getUnderline(), true, fontForTopLeft.isBold(), true, fontForTopLeft.isItalic(),
        true, fontForTopLeft.isStrikethrough(), true, fontForTopLeft.isSuperscript(), fontForTopLeft.isSubscript());
    newApplier.setValueOverride(topLeftFormat.fontIndex);

    // When fillGreen is 1, red and blue are passed in swapped order; fillGreen goes in as the
    // third value either way.
    byte swapFlag = topLeftFormat.fillGreen;
    if (swapFlag == 1) {
      newApplier.setSwapState(true, topLeftFormat.fillRed, true, topLeftFormat.fillBlue, true, swapFlag);
    } else {
      newApplier.setSwapState(true, topLeftFormat.fillBlue, true, topLeftFormat.fillRed, true, swapFlag);
    }
    newApplier.setMiscFlags(true, topLeftFormat.isLocked(), true, topLeftFormat.isHidden());
    int topRq = range.startRow;
    int bottomR = range.endRow;
    short leftQ = range.startCol;
    short rightQ = range.endCol;

    byte styleTop = topLeftFormat.topBorderColor;
    byte auxTop = topLeftFormat.topBorder;
    byte styleLeft = topLeftFormat.leftBorderColor;
    byte auxLeft = topLeftFormat.leftBorder;

    CellFormat bottomRightFormat = book.getCellFormat(bottomR, rightQ);
    byte styleBottom = bottomRightFormat.bottomBorderColor;
    byte auxBottom = bottomRightFormat.bottomBorder;
    byte styleRight = bottomRightFormat.rightBorderColor;
    byte auxRight = bottomRightFormat.rightBorder;

    // Borders that are not set explicitly are kept only when all cells along that edge agree.
    if (!borderApplier.applyLeftEdge) {
      // With applyLeftEdge unset, the top border of each cell below the top-left in the left
      // column is compared with the top-left's; the first mismatch sets styleTop to 56 and auxTop
      // to 0 and stops. Example: rows 2 to 5 compare cells in rows 3, 4 and 5.
      newApplier.applyRowEdges = false;
      for (int r = topRq + 1; r <= bottomR; ++r) {
        CellFormat fmt = book.getCellFormat(r, leftQ);
        byte s = fmt.topBorderColor;
        byte a = fmt.topBorder;
        if (s != styleTop || a != auxTop) {
          styleTop = 56;
          auxTop = 0;
          break;
        }
      }
    } else {
      // Otherwise the caller's prevRowStyle pair replaces the top-left values.
      auxTop = borderApplier.prevRowStyleAux;
      styleTop = borderApplier.prevRowStyle;
    }

    if (!borderApplier.applyBottomEdge) {
      // Same agreement test down the right column, comparing bottom borders with the bottom-right
      // cell's.
      newApplier.applyFarEdges = false;
      for (int r = topRq + 1; r <= bottomR; ++r) {
        CellFormat fmt = book.getCellFormat(r, rightQ);
        byte s = fmt.bottomBorderColor;
        byte a = fmt.bottomBorder;
        if (s != styleBottom || a != auxBottom) {
          styleBottom = 56;
          auxBottom = 0;
          break;
        }
      }
    } else {
      auxBottom = borderApplier.edgeStyleAux;
      styleBottom = borderApplier.edgeStyleA;
    }

    if (!borderApplier.applyTopEdge) {
      // Across the top row, each cell's left border is compared with the top-left's.
      newApplier.applyColEdges = false;
      for (int c = leftQ + 1; c <= rightQ; ++c) {
        CellFormat fmt = book.getCellFormat(topRq, c);
        byte s = fmt.leftBorderColor;
        byte a = fmt.leftBorder;
        if (s != styleLeft || a != auxLeft) {
          styleLeft = 56;
          auxLeft = 0;
          break;
        }
      }
    } else {
      auxLeft = borderApplier.nextRowStyleAux;
      styleLeft = borderApplier.nextRowStyle;
    }

    if (!borderApplier.applyRightEdge) {
      // Across the bottom row, each cell's right border is compared with the bottom-right's.
      newApplier.applyOuterEdges = false;
      for (int c = leftQ + 1; c <= rightQ; ++c) {
        CellFormat fmt = book.getCellFormat(bottomR, c);
        byte s = fmt.rightBorderColor;
        byte a = fmt.rightBorder;
        if (s != styleRight || a != auxRight) {
          styleRight = 56;
          auxRight = 0;
          break;
        }
      }
    } else {
      auxRight = borderApplier.edgeStyleBAux;
      styleRight = borderApplier.edgeStyleB;
    }

    // Side groups follow top, left, bottom, right; diagonal border and fill pattern come from the
    // top-left cell.
    newApplier.setSideStyles(
        true, styleTop, auxTop,
        true, styleLeft, auxLeft,
        true, styleBottom, auxBottom,
        true, styleRight, auxRight,
        false, (byte)0, (byte)0,
        false, (byte)0, (byte)0,
        true, topLeftFormat.diagonalBorderColor, topLeftFormat.diagonalBorder,
        true, topLeftFormat.fillPattern);

    newApplier.applyToRange(range);
  }

  /**
   * True as soon as one range overlaps a stored range; an empty array gives false.
   */
  public final boolean hasMergedCells(final CellRange[] range) {
    boolean ret = false;
    for (int i = 0; i < range.length; i++) {
      if (book.mergedCells.overlaps(range[i])) {
        ret = true;
        break;
      }
    }
    return ret;
  }

  /**
   * Chooses the value for the range's top-left cell and sets uniformFlag, starting from the
   * top-left fill pattern. A stored range reuses its top-left value. Otherwise the rows and
   * columns from getCombinedRange and getRowRange are scanned: uniformFlag drops to 0 when the
   * scan reaches past the range or meets an unprotected or commented cell with fill pattern 0, and
   * the value is the first unprotected non-formula cell met before any shape.
   */
  private CellValue2 prepareEditCell(CellRange cellRange) {
    try {
      uniformFlag = book.getCellFormat(cellRange.startRow, cellRange.startCol).fillPattern;
      CellValue2 cloned;
      if (book.mergedCells.indexOf(cellRange) >= 0) {
        cloned = (CellValue2) book.getCellValue(cellRange.startRow, cellRange.startCol).clone();
      } else {
        final CellRange bounds = this.computeBounds(cellRange);
        final IntRange combinedRange;
        combinedRange = this.getCombinedRange(cellRange, bounds);
        // When the scanned rows differ from the range's rows, whether widened by comments or cut
        // to the sheet, uniformFlag is cleared.
        if (!cellRange.matchesRows(combinedRange.start, combinedRange.end)) {
          uniformFlag = 0;
        }
        final CalcSheet calcSheet = (CalcSheet) this.book;
        cloned = null;
        if (combinedRange.end != -1) {
          final RangeEntryList shapeList = calcSheet.getShapeList();
          boolean hasShape = false;
          for (int d = combinedRange.start; d <= combinedRange.end; d++) {
            final IntRange rowRange = getRowRange(d, cellRange, bounds);
            if (rowRange != null && !cellRange.matchesColumns(rowRange.start, rowRange.end)) {
              uniformFlag = 0;
            }
            if (rowRange != null && rowRange.length() > 0) {
              for (int i8 = rowRange.start; i8 <= rowRange.end; i8++) {
                CellValue2 value = calcSheet.getCellValue(d, i8);
                // Once a shape is seen at or before a cell in scan order, no later cell can become
                // the chosen value.
                if (!hasShape && shapeList.findAt(d, i8) != null) {
                  hasShape = true;
                }
                if (!calcSheet.isCellProtected(d, i8)) {
                  // Formula cells only affect uniformFlag; they are never chosen.
                  if (value.isFormula()) {
                    if (calcSheet.getCellFormatFor(value).fillPattern == 0) {
                      uniformFlag = 0;
                    }
                  } else {
                    if (calcSheet.getCellFormatFor(value).fillPattern == 0) {
                      uniformFlag = 0;
                    }
                    if (!hasShape && cloned == null) {
                      cloned = (CellValue2) value.clone();
                    }
                  }
                }
                if (this.rangeLinks.findComment(d, i8) != null) {
                  // A commented cell without a value gets a justified copy of its style; if
                  // nothing is chosen yet and no shape was seen, its value is read again after the
                  // style change and chosen.
                  if (value == null) {
                    CellFormat cellFormatFor = (CellFormat) calcSheet.getCellFormat(d, i8).clone();
                    cellFormatFor.setJustified(true);
                    calcSheet.setCellStyle(d, i8, (short) calcSheet.getWorkbook().styleTable.indexFor(cellFormatFor));
                    if (!hasShape && cloned == null) {
                      cloned = (CellValue2) calcSheet.getCellValue(d, i8).clone();
                    }
                    uniformFlag = 0;
                  } else if (calcSheet.getCellFormatFor(value).fillPattern == 0) {
                    uniformFlag = 0;
                  }
                }
              }
            }
          }
        }
        // Fallback when the scan chose nothing: the top-left cell gets a justified copy of its
        // style and its value is cloned.
        if (cloned == null) {
          CellFormat cellFormatFor = (CellFormat) calcSheet.getCellFormat(cellRange.startRow, cellRange.startCol).clone();
          cellFormatFor.setJustified(true);
          calcSheet.setCellStyle(cellRange.startRow, cellRange.startCol, (short) calcSheet.getWorkbook().styleTable.indexFor(cellFormatFor));
          cloned = (CellValue2) calcSheet.getCellValue(cellRange.startRow, cellRange.startCol).clone();
        }
      }
      return cloned;
    } catch (Throwable thrown) {
      // sneakyThrow always throws, so the throw keyword only satisfies the compiler; any
      // Throwable, checked ones included, leaves unchanged and undeclared.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Writes cellValue at the range's top-left and, when updateFormatting is set, rewrites that
   * cell's style from the value's style plus the applier's flags.
   */
  private void setCellWithStyle(BorderApplier borderApplier, CellRange cellRange, CellValue2 cellValue, boolean updateFormatting) {
    final int row;
    final short col;
    row = cellRange.startRow;
    col = cellRange.startCol;
    book.setCellData(row, col, cellValue);
    if (updateFormatting) {
      final CellFormat cellFormat;
      final CellFormat cellFormat2;
      final int indexOf;
      final short n;
      cellFormat = book.getCellFormat(row, col);
      cellFormat2 = (CellFormat) book.getFormatByIndex(cellValue.getStyleIndex()).clone();
      borderApplier.applyStyleFlags(cellFormat2, true, true, true, true);
      // Top and left borders are kept from the cell's current format while bottom and right are
      // cleared.
      cellFormat2.topBorderColor = cellFormat.topBorderColor;
      cellFormat2.topBorder = cellFormat.topBorder;
      cellFormat2.leftBorderColor = cellFormat.leftBorderColor;
      cellFormat2.leftBorder = cellFormat.leftBorder;
      cellFormat2.bottomBorderColor = 0;
      cellFormat2.bottomBorder = 0;
      cellFormat2.rightBorderColor = 0;
      cellFormat2.rightBorder = 0;
      // A uniformFlag of 0 also clears fill pattern and diagonal border; any other value keeps
      // those from the value's style.
      if (uniformFlag == 0) {
        cellFormat2.fillPattern = 0;
        cellFormat2.diagonalBorderColor = 0;
        cellFormat2.diagonalBorder = 0;
      }
      // A single cell has justified turned off; larger ranges keep what the value's style had.
      if (cellRange.isSingleCell()) {
        cellFormat2.setJustified(false);
      }
      indexOf = book.getWorkbook().styleTable.indexFor(cellFormat2);
      n = (short) indexOf;
      book.setCellStyle(row, col, n);
      CellValue2 value = book.getCellValue(cellRange.startRow, cellRange.startCol);
      // A value reporting isDate is treated as a FormulaCell, given the top-left position and this
      // sheet, and registered with the sheet.
      if (value.isDate()) {
        FormulaCell formulaCell = (FormulaCell) value;
        formulaCell.setRow(cellRange.startRow);
        formulaCell.setColumn(cellRange.startCol);
        formulaCell.sheet = (CalcSheet) book;
        ((CalcSheet) book).registerFormula(formulaCell);
      }
    }
  }

  /**
   * False when a range of the selection has a shape-list entry reaching outside it, or an entry
   * fully inside it whose sheet.startRow equals the range's startRow; true otherwise, including
   * for an empty selection. Example: range rows 3 to 8 and an entry over rows 7 to 10 overlap but
   * are not within, so the counts differ.
   */
  public static boolean isSelectionFree(CalcSheet calcSheet, Selection2 selection) {
    final RangeEntryList list = calcSheet.getShapeList();
    for (int j = 0; j < selection.getRangeCount(); j++) {
      CellRange cellRange = selection.getRangeAt(j);
      RangeEntryList filterOverlapping = list.filterOverlapping(cellRange);
      if (filterOverlapping.items.size() > 0) {
        RangeEntryList filterWithin = list.filterWithin(cellRange);
        if (filterWithin.items.size() != filterOverlapping.items.size()) {
          return false;
        }
        for (int k = 0; k < filterWithin.items.size(); k++) {
          if ((((FlaggedRecord) filterWithin.get(k)).sheet.startRow) == cellRange.startRow) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Re-derives the top-left value with prepareEditCell before the selection moves and styles
   * change, so the scan sees the cells as they were, then formats the range with a fresh applier.
   */
  public final void refreshCell(CellRange cellRange) {
    final CellValue2 cloned;
    final BorderApplier borderApplier;
    cloned = this.prepareEditCell(cellRange);
    ((CalcSheet) this.book).updateSelection(new Selection2(CoordinateUtil.getSheetRef(this.book), cellRange));
    borderApplier = new BorderApplier(this.book);
    borderApplier.setCellFlags(
        false, 0, false, (byte) 0, false, 0, true, true, false, false, false, false, false, (short) 0);
    borderApplier.setAllEdges(false);
    this.updateRangeFormat(cellRange, cloned, borderApplier);
  }

  /**
   * Like refreshCell but with the caller's value and without prepareEditCell, so uniformFlag keeps
   * whatever value it last had.
   */
  public final void setCell(CellRange cellRange, CellValue2 parseUserInput) {
    BorderApplier borderApplier;
    ((CalcSheet) this.book).updateSelection(new Selection2(CoordinateUtil.getSheetRef(this.book), cellRange));
    borderApplier = new BorderApplier(this.book);
    borderApplier.setCellFlags(
        false, 0, false, (byte) 0, false, 0, true, true, false, false, false, false, false, (short) 0);
    borderApplier.setAllEdges(false);
    this.updateRangeFormat(cellRange, parseUserInput, borderApplier);
  }

  /**
   * Prepares a value for every range before changing anything, then moves the selection,
   * recalculates the clamped ranges, restyles each range with flags from its chosen value's
   * format, and finally reports the ranges to collectRangesDirty.
   */
  public final void applyFormatBatch(final Selection2 selection, final BorderApplier borderApplier, final boolean b) {
    final CellRange[] cellRanges;
    final CellValue2[] array;
    cellRanges = selection.getRanges();
    array = new CellValue2[cellRanges.length];
    for (int j = 0; j < cellRanges.length; ++j) {
      array[j] = this.prepareEditCell(cellRanges[j]);
    }
    final CalcSheet calcSheet;
    calcSheet = (CalcSheet) this.book;
    calcSheet.updateSelection(selection);
    borderApplier.setAllEdges(false);
    final CalcEngine calcListener;
    calcListener = calcSheet.getCalcListener();
    calcListener.recalculateEachRange(calcSheet, calcListener.clampRanges(calcSheet, cellRanges));
    for (int k = 0; k < cellRanges.length; k++) {
      final CellFormat formatByIndex;
      formatByIndex = calcSheet.getFormatByIndex(array[k].getStyleIndex());
      // The applier is reset for every range, carrying that value's flags bits under 0x780000 and
      // its rotation.
      borderApplier.setCellFlags(
          true, 0x1000000, false, (byte) 0, true, formatByIndex.flags & 0x780000, true, true,
          false, false, false, false, true, formatByIndex.getRotation());
      this.updateRangeFormat(cellRanges[k], array[k], borderApplier);
    }
    // sheetIndex is set to this sheet after formatting and before collectRangesDirty.
    selection.sheetIndex = CoordinateUtil.getSheetRef(calcSheet);
    try {
      calcListener.collectRangesDirty(calcSheet, cellRanges);
      return;
    } catch (CircularRefException ex) {
      throw new RuntimeException(ex);
    }
  }

  // Rethrows any throwable unchanged without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
