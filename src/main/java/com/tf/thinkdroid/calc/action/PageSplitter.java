/*
 * Cuts a sheet into page-sized blocks for PdfImageExportTask, which owns one splitter, and reads
 * that owner's page size, fitPage and exportType. The task sets the start row and column, calls
 * collectRows, then reads endPosition and columnCursor as exclusive ends of the page. Each
 * collectRows call appends one height to breakPositions and one width to breakSizes. The two lists
 * therefore line up by index with the task's page ranges.
 */
package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CVSheet;

import java.util.ArrayList;

public final class PageSplitter {
  int startPosition;
  /**
   * Exclusive end row of the page after collectRows.
   */
  public int endPosition;
  int columnStart;
  /**
   * Exclusive end column of the page after collectColumns.
   */
  public int columnCursor;
  /**
   * Pixel width of each page, in page order.
   */
  final ArrayList breakSizes;
  /**
   * Pixel height of each page, in page order.
   */
  final ArrayList breakPositions;
  private int sizeSum;
  private int sizeAccum;
  final PdfImageExportTask owner;

  public final void setStart(int row, CVSheet sheet) {
    startPosition = row;
    // The sheet's cellCache start row is moved along with the splitter's start.
    sheet.cellCache.startRow = row;
  }

  public final void setColumnStart(int col, CVSheet sheet) {
    columnStart = col;
    sheet.cellCache.startCol = col;
  }

  // Collects columns from columnStart until the page width is filled
  private int collectColumns(CVSheet sheet) {
    columnCursor = columnStart;
    sizeSum = 0;
    int pageWidth = owner.pageWidth;
    short maxCol = sheet.getLimits().getMaxColumn();
    int width = 0;
    while (width <= pageWidth && columnCursor <= maxCol + 1) {
      // Without fitPage, and when the type is not 3, whole columns are added while they fit in
      // the page. At least one column is kept, so one very wide column still makes progress.
      if ((owner.fitPage == null || !owner.fitPage.booleanValue()) && owner.exportType != 3) {
        int w = sheet.getTotalColumnWidth(columnCursor, columnCursor + 1, 1f);
        if (width + w > pageWidth && columnCursor > columnStart)
          break;
        width += w;
        columnCursor++;
        sizeSum = width;
        continue;
      }
      width = sizeSum = sheet.getTotalColumnWidth(columnCursor, columnCursor + 1, 1f) + width;
      if ((owner.exportType == 3 ? sheet.getLastColumn() : sheet.getSelection().getRange(0).endCol) == columnCursor) {
        columnCursor++;
        breakSizes.add(new Integer(sizeSum));
        return sizeSum;
      }
      columnCursor++;
    }
    breakSizes.add(new Integer(sizeSum));
    return sizeSum;
  }

  // Collects rows from startPosition until the page height is filled, then the columns
  public final void collectRows(CVSheet sheet) {
    endPosition = startPosition;
    sizeAccum = 0;
    int pageHeight = owner.pageHeight;
    int maxRow = sheet.getLimits().getMaxRow();
    int height = 0;
    while (true) {
      if (height > pageHeight || endPosition > maxRow + 1) {
        // Example: with 20 px rows and a 50 px page, rows are added until the height is 60;
        // stepping back leaves endPosition at start + 2, so the page holds two rows and sizeAccum
        // is 40. When the first row alone overflows, endPosition is put back to start + 1, so the
        // caller always advances.
        endPosition--;
        if (startPosition == endPosition)
          endPosition++;
        breakPositions.add(new Integer(sizeAccum));
        break;
      }
      if ((owner.fitPage == null || !owner.fitPage.booleanValue()) && owner.exportType != 3) {
        // sizeAccum is taken before the row is added, so after the step back it equals the height
        // of exactly the rows kept.
        sizeAccum = height;
        int rowHeight = sheet.rowPixels(endPosition, 1f, false);
        endPosition++;
        height += rowHeight;
        continue;
      }
      height = sizeAccum = sheet.rowPixels(endPosition, 1f, false) + height;
      // In fit or type-3 mode, rows are added until the page fills or the area's last row
      // (getLastRow for type 3, else the first selection range's end row) has been included,
      // whichever comes first.
      if ((owner.exportType == 3 ? sheet.getLastRow() : sheet.getSelection().getRange(0).endRow) == endPosition) {
        breakPositions.add(new Integer(sizeAccum));
        endPosition++;
        break;
      }
      endPosition++;
    }
    collectColumns(sheet);
  }

  public PageSplitter(PdfImageExportTask task) {
    owner = task;
    breakSizes = new ArrayList();
    breakPositions = new ArrayList();
  }
}
