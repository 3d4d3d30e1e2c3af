/*
 * Fits row heights from cell contents, but leaves alone any row that is missing or flagged for
 * refresh. setRowHeight measures each remaining row in the requested range with computeCellHeight
 * and writes a new height only when it differs, setting dirty. applyCellHeight copies getRowHeight
 * into those same rows. Justified cells take the style or default height, and a failed merge
 * lookup counts as no merge. Other cells are measured from their text at the width of their own
 * column or of their spanned columns.
 */
package com.tf.thinkdroid.calc.view;

import com.tf.spreadsheet.doc.CellRow;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.text.TextRun;
import com.tf.thinkdroid.calc.util.CalcUtils;

public final class SimpleRowHeightFitter extends CalcRowMeasurer {
    /**
     * {@inheritDoc}
     */
    @Override
    protected final short computeCellHeight(CellRow row, int rowIndex) {
        // Stays 0 if every cell in the row is empty.
        int maxHeight = 0;
        for (int i = row.getFirstColumn(), count = row.getLastColumn(); i <= count; ++i) {
            final CellValue2 value = sheet.getCellValue(rowIndex, i);
            if (value == null || value.isEmpty()) {
                continue;
            }

            final short styleIndex = sheet.getStyleIndex(rowIndex, i);
            final CellFormat style = sheet.getCellFormat(styleIndex);
            final boolean justifyMode = style.isJustified();
            int h = -1;

            // Justified cells are not measured by text: a one-row merged region uses the style
            // height, and anything else uses the sheet default.
            if (justifyMode) {
                if (row == null) {
                    h = sheet.getDefaultRowHeight();
                } else {
            	    CellRange region = null;
            	    try{
            	        region = sheet.mergedCells.getMergeAt(rowIndex, i);
            	    }catch (Exception e) {/* a failed lookup counts as no merged region */}
                
                    if (region != null && region.getRowCount() == 1) {
                        h = (int) measureStyle(styleIndex);
                    } else {
                        h = sheet.getDefaultRowHeight();
                    }
                    if (region != null) {
                        // Skipping to the region's last column keeps its other cells from being
                        // measured again.
                        i = region.endCol;
                    }
                }

            } else {
                int font;
                int col;
                // For styles whose masked flag bits equal this value, col becomes the last spanned
                // column and the width covers i through col.
                if ((style.flags & 0x3f800000) == 268435456) {
                    col = sheet.getLastSpannedColumn(rowIndex, i);
                    font = sheet.getTotalColumnWidth(i, col + 1, 1f);
                } else {
                    col = i;
                    font = sheet.getTotalColumnWidth(i, i + 1, 1f);
                }
                // A zero width falls back to the line store's default size in pixels, rounded to
                // nearest by adding 0.5 before truncating.
                if (font == 0) {
                    font = (int) (com.tf.spreadsheet.doc.util.UnitConverter.twipsToPixelsExact(sheet.getLineStore().defaultSize) + 0.5);
                }

                int width = getAvailableWidth(style, font);
                // The value and runs are read at i, the first column, before i moves to col below.
                CellValue2 cell = sheet.getCellValue(rowIndex, i);
                boolean isTextWrapped = CalcUtils.isTextWrapped(cell, style);
                TextRun[] rtxt = sheet.getTextRuns(rowIndex, i);

                if (isTextWrapped) {
                    h = rtxt != null ? measureRichTextHeight(cell, style, width, rtxt)
                            : measureTextHeight(cell, style, width);
                } else {
                    h = rtxt != null ? measureMaxAscent(style, rtxt) :(int) measureStyle(styleIndex);
                }
                // Moving i to col makes the loop resume after the spanned columns; for an
                // unspanned cell col equals i, so nothing is skipped.
                i = col;
                // density is added only to heights measured from text.
                h += density;
            }

            if (maxHeight < h) {
                maxHeight = h;
            }
        }

        return (short) maxHeight;
    }

    public SimpleRowHeightFitter(CVDocument d) {
        super(d);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void setRowHeight(int sRow, int eRow) {
        int i = Math.max(sRow, sheet.getFirstRow());
        int e = Math.min(eRow, sheet.getLastRow());

        for (; i <= e; ++i) {
            CellRow row = sheet.getRow(i);
            //Code flow for CV
            if (row == null || row.needsRefresh()) {
                continue;
            }
            
            short height;
            // A custom-height row never shrinks below getRowHeight; if both that and the fitted
            // height are 0, it takes the sheet default.
            if (row.isCustomHeight()) {
                final int fitHeight = computeCellHeight(row, i);
                height = (short) Math.max(fitHeight, getRowHeight(i));
                if (height == 0) {
                    height = sheet.getDefaultRowHeight();
                }
            } else {
                // An automatic row takes the largest of the fitted height, getMaxColumnWidth and
                // the sheet default; for example, 180, 200 and 255 give 255.
                final int max = Math.max(computeCellHeight(row, i), getMaxColumnWidth(row, i));
                height = (short) Math.max(sheet.getDefaultRowHeight(), max);
            }
            if (height != row.getHeight()) {
                row.setHeight(height);
                dirty = true;
            }
        }
    }

    @Override
    protected final void applyCellHeight(CellRange range) {
        final int i = sheet.getFirstRow();
        final int e = sheet.getLastRow();
        
        // baseStyle takes defaultWidth when whole columns are chosen or when no auto fit is
        // pending; autoFitPending itself is not changed here.
        if(range.isEntireColumns(document) || !sheet.autoFitPending)
        sheet.baseStyle = defaultWidth;
        // A first row of -1 returns before the loop and leaves dirty unchanged.
        if (i == -1) {
            return;
        }

        for (int n = i; n <= e; ++n) {
            CellRow row = sheet.getRow(n);
            // Rows flagged for refresh keep their current height and their flag.
            if (row == null || row.needsRefresh()) {
                continue;
            }

            row.setHeight(getRowHeight(n));
        }
        // dirty is set even when no row height changed.
        dirty = true;
    }
}
