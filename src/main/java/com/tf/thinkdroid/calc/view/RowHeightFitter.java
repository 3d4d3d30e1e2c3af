/*
 * Fits each row's height to the contents of its cells. setRowHeight walks the requested rows,
 * clipped to the sheet's used rows, and asks computeCellHeight for the tallest non-empty cell. It
 * combines that value with the stored height, getMaxColumnWidth and the sheet default.
 * applyCellHeight instead resets every existing row to getRowHeight without measuring. Both
 * methods work on the inherited sheet and dirty fields, and they read or write the sheet's
 * autoFitPending and baseStyle.
 */
package com.tf.thinkdroid.calc.view;

import com.tf.spreadsheet.doc.CellRow;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.thinkdroid.calc.util.CalcUtils;

public final class RowHeightFitter extends CalcRowMeasurer {
    /**
     * {@inheritDoc}
     */
    @Override
    protected final short computeCellHeight(CellRow row, int rowIndex) {
        // Holds the tallest cell measured so far; it stays 0 when every cell in the row is empty.
        int maxHeight = 0;
        // The body also moves i forward past merged or spanned columns, so each such group is
        // measured once through its first cell and ++i resumes after its last column.
        for (int i = row.getFirstColumn(), count = row.getLastColumn(); i <= count; ++i) {
            final CellValue2 value = sheet.getCellValue(rowIndex, i);
            if (value == null || value.isEmpty()) {
                continue;
            }

            final short styleIndex = sheet.getStyleIndex(rowIndex, i);
            CellFormat style = sheet.getCellFormat(styleIndex);
            // Justified cells are not measured by their text: a merged region one row tall uses
            // the style's measured height, and any other case uses the sheet default.
            final boolean justifyMode = style.isJustified();
            int h = -1;

            CellRange region = null;
            if (justifyMode) {
                if (row != null) {
                    region = sheet.mergedCells.getMergeAt(rowIndex, i);
                    if (region != null && region.getRowCount() == 1) {
                        h = (int) measureStyle(styleIndex);
                    } else {
                        h = sheet.getDefaultRowHeight();
                    }
                    if (region != null) {
                        i = region.endCol;
                    }
                } else {
                    h = sheet.getDefaultRowHeight();
                }
            }

            // -1 marks a cell whose height was not fixed above and must be measured from its text.
            if (h == -1) {
                int font;
                int col;
                if (justifyMode) {
                    // measure from the top-left cell of the merged region
                    rowIndex = region.startRow;
                    final short startCol = region.startCol;
                    style = sheet.getCellFormatAt(rowIndex, startCol);
                    font = sheet.getTotalColumnWidth(startCol, startCol + 1, 1f);
                    i = region.endCol;
                    col = startCol;
                } else {
                    // When the style flag bits under this mask equal the given value, the text is
                    // measured across every column up to getLastSpannedColumn, and i jumps to that
                    // column.
                    if ((style.flags & 0x3f800000) == 268435456) {
                        final int spanEnd = sheet.getLastSpannedColumn(rowIndex, i);
                        font = sheet.getTotalColumnWidth(i, spanEnd + 1, 1f);
                        col = i;
                        i = spanEnd;
                    } else {
                        col = i;
                        font = sheet.getTotalColumnWidth(i, i + 1, 1f);
                    }
                }
                // A zero total width falls back to the line store's default size, converted from
                // twips to pixels and rounded to nearest by adding 0.5 before truncating; for
                // example, 63.6 pixels becomes 64.
                if (font == 0) {
                    font = (int) (com.tf.spreadsheet.doc.util.UnitConverter.twipsToPixelsExact(sheet.getLineStore().defaultSize) + 0.5);
                }

                // Wrapped text height depends on this width; the rich text runs are measured when
                // present, otherwise the plain value is.
                int width = getAvailableWidth(style, font);
                CellValue2 cell = sheet.getCellValue(rowIndex, col);
                boolean isTextWrapped = CalcUtils.isTextWrapped(cell, style);
                TextRun[] rtxt = sheet.getTextRuns(rowIndex, col);

                if (isTextWrapped) {
                    h =
                            rtxt != null
                                    ? measureRichTextHeight(cell, style, width, rtxt)
                                    : measureTextHeight(cell, style, width);

                } else {
                    // Unwrapped text takes one line, so only the tallest ascent of the runs, or
                    // the style's height, counts.
                    h = rtxt != null ? measureMaxAscent(style, rtxt) : (int) measureStyle(styleIndex);
                }

                // density is added to every height measured from text, but not to the justified or
                // default heights set above.
                h += density;
            }

            if (maxHeight < h) {
                maxHeight = h;
            }
        }

        return (short) maxHeight;
    }

    public RowHeightFitter(CVDocument d) {
        super(d);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void setRowHeight(int sRow, int eRow) {
        // Clipping to the sheet's first and last rows makes the loop do nothing when the requested
        // range lies outside the used rows.
        int i = Math.max(sRow, sheet.getFirstRow());
        int e = Math.min(eRow, sheet.getLastRow());

        for (; i <= e; ++i) {
            CellRow row = sheet.getRow(i);
            // Code flow for CV
            if (row == null) {
                // A missing row is created; it gets defaultWidth as its height only while no auto
                // fit is pending, and the sheet is marked dirty either way.
                row = sheet.getOrCreateRow(i);
                if(!sheet.autoFitPending){
                    row.setHeight( defaultWidth );
                }
                dirty = true;
            } else {
                short height;
                // A custom-height row never shrinks below getRowHeight; if both that and the
                // fitted height are 0, it takes the sheet default.
                if (row.isCustomHeight()) {
                    final int fitHeight = computeCellHeight(row, i);
                    height = (short) Math.max(fitHeight, getRowHeight(i));
                    if (height == 0) {
                        height = sheet.getDefaultRowHeight();
                    }
                } else {
                    // An automatic row takes the largest of the fitted height, getMaxColumnWidth
                    // and the sheet default; for example, 300, 250 and 255 give 300.
                    final int max = Math.max(computeCellHeight(row, i), getMaxColumnWidth(row, i));
                    height = (short) Math.max(sheet.getDefaultRowHeight(), max);
                }
                // Writing only on change leaves dirty untouched when the row already has this
                // height.
                if (height != row.getHeight()) {
                    row.setHeight(height);
                    dirty = true;
                }

                if (row.needsRefresh()) {
                    row.setNeedsRefresh(false);
                }
            }
        }
    }

    @Override
    protected final void applyCellHeight(CellRange range) {
        final int i = sheet.getFirstRow();
        final int e = sheet.getLastRow();
        
      
        // Selecting whole columns ends the pending auto fit and stores defaultWidth as baseStyle;
        // this runs before the empty-sheet check, so it happens even with no rows.
        if(range.isEntireColumns(document)) {
            sheet.autoFitPending = false;
            sheet.baseStyle = defaultWidth;
        }

        // A first row of -1 stops before the loop, leaving dirty unchanged.
        if (i == -1) {
            return;
        }

        for (int n = i; n <= e; ++n) {
            CellRow row = sheet.getRow(n);
            if (row == null) {
                continue;
            }

            // Each existing row gets getRowHeight(n) without being refitted; rows never created
            // stay absent.
            row.setHeight(getRowHeight(n));

            if (row.needsRefresh()) {
                row.setNeedsRefresh(false);
            }
        }
        // dirty is set even when no height actually changed.
        dirty = true;
    }
}
