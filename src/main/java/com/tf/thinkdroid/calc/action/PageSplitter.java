package com.tf.thinkdroid.calc.action;

import com.tf.cvcalc.doc.CVSheet;

import java.util.ArrayList;

/**
 * Walks rows, then columns, from a start index until a page dimension is exceeded. Each page's
 * height goes to breakPositions and its width to breakSizes.
 */
public final class PageSplitter {
  int startPosition;
  public int endPosition;
  int columnStart;
  public int columnCursor;
  final ArrayList breakSizes;
  final ArrayList breakPositions;
  private int sizeSum;
  private int sizeAccum;
  final PdfImageExportTask owner;

  public final void setStart(int i, CVSheet cvsheet) {
    startPosition = i;
    // The sheet's cell cache is moved along with the cursor so size lookups start at the same
    // index.
    cvsheet.cellCache.startRow = i;
  }

  public final void setColumnStart(int i, CVSheet cvsheet) {
    columnStart = i;
    cvsheet.cellCache.startCol = i;
  }

  // Collects columns from columnStart until the page width is filled
  private int collectColumns(CVSheet cvsheet) {
    columnCursor = columnStart;
    sizeSum = 0;
    int i = owner.pageWidth;
    short word0 = cvsheet.getLimits().getMaxColumn();
    int j = 0;
    // The cap is maxColumn + 1, which lets the cursor step one past the last column.
    while (j <= i && columnCursor <= word0 + 1) {
      // Without fitPage, and when the type is not 3, whole columns are added while they fit in
      // the page. At least one column is kept, so one very wide column still makes progress.
      if ((owner.fitPage == null || !owner.fitPage.booleanValue()) && owner.exportType != 3) {
        int w = cvsheet.getTotalColumnWidth(columnCursor, columnCursor + 1, 1f);
        if (j + w > i && columnCursor > columnStart)
          break;
        j += w;
        columnCursor++;
        sizeSum = j;
        continue;
      }
      j = sizeSum = cvsheet.getTotalColumnWidth(columnCursor, columnCursor + 1, 1f) + j;
      // In fit or type-3 mode, the page stops at the sheet's last column, or at the end of the
      // selection.
      if ((owner.exportType == 3 ? cvsheet.getLastColumn() : cvsheet.getSelection().getRange(0).endCol) == columnCursor) {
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
  public final void collectRows(CVSheet cvsheet) {
    endPosition = startPosition;
    sizeAccum = 0;
    int i = owner.pageHeight;
    int j = cvsheet.getLimits().getMaxRow();
    int k = 0;
    while (true) {
      // The row that pushed the height over the page is given back, except that at least one row
      // is kept. This way one very tall row still makes progress.
      if (k > i || endPosition > j + 1) {
        endPosition--;
        if (startPosition == endPosition)
          endPosition++;
        breakPositions.add(new Integer(sizeAccum));
        break;
      }
      if ((owner.fitPage == null || !owner.fitPage.booleanValue()) && owner.exportType != 3) {
        sizeAccum = k;
        int l = cvsheet.rowPixels(endPosition, 1f, false);
        endPosition++;
        k += l;
        continue;
      }
      k = sizeAccum = cvsheet.rowPixels(endPosition, 1f, false) + k;
      if ((owner.exportType == 3 ? cvsheet.getLastRow() : cvsheet.getSelection().getRange(0).endRow) == endPosition) {
        breakPositions.add(new Integer(sizeAccum));
        endPosition++;
        break;
      }
      endPosition++;
    }
    // Every row page also gets a column measurement, so breakSizes and breakPositions grow
    // together.
    collectColumns(cvsheet);
  }

  public PageSplitter(PdfImageExportTask pdfimageexporttask) {
    owner = pdfimageexporttask;
    breakSizes = new ArrayList();
    breakPositions = new ArrayList();
  }
}
