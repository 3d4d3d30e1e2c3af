/*
 * Draws the border lines, shading and cell flags of a pivot table's laid-out areas onto its sheet.
 * apply() works in a fixed order: data field header cells, the top-left row area, the data body
 * and header range, the bottom-right column area, then the grouping lines between row items, and
 * last applyColumnFieldBorders for the column items. Two pieces of state are shared across these
 * helpers. The field borderSet is one BorderApplier bound to the table's document with preset cell
 * flags. scratchRange is a single CellRange whose bounds are reset before each use. Every direct
 * style edit clones the cell's format, looks up its index in the book's style table and writes
 * that index only when it differs from the old one.
 */
package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.spreadsheet.doc.AbsoluteCellArea;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.CellFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders borders for one PivotTable, which is held as context; apply() is the only public entry
 * point and may be called repeatedly.
 */
public final class PivotBorderRenderer implements PivotApplicable {

    /**
     * Builds the shared borderSet against the table's current document, so a renderer is ready to
     * draw as soon as it is constructed.
     */
    public PivotBorderRenderer(PivotTable pivotTable) {
        context = pivotTable;
        initBorderSet();
    }

    @Override
    public final void apply() {
        // The shared applier is tied to the sheet it was built for, so it is rebuilt when the
        // table now lives in a different document; otherwise drawRangeBorder and applyEdgeFormat
        // would write to the old sheet.
        if(context.document != borderSet.sheet)
            initBorderSet();

        // at first, decorate data field headers
        CellRegion dataRange = context.context.getDataRange();
        CalcSheet sheet = context.document;

        if(dataRange != null) {
            PivotMappedItems dataFields = context.dataFields;
            int count = dataFields.size();

            if(count != 0 && dataRange != null) {
                for (int rangeIndex = 0; rangeIndex < dataRange.getRangeCount(); ++rangeIndex) {
                    CellRange range = dataRange.getRange(rangeIndex);
                    CellRange headerRange = new CellRange();
                    // This local applier shadows the shared field and is new for every range, so a
                    // number flag set for one header never carries over to the next range.
                    BorderApplier borderSet = new BorderApplier(sheet);
 
                    // First the single top-left cell of the range gets the outer border and
                    // shading, before any cell flag is set on this applier.
                    headerRange.setBounds(range.startRow, range.startCol, range.startRow, range.startCol);
                    applyOuterBorder(borderSet, headerRange);
                    applyHighlight(headerRange);

                    // Then the range is narrowed to its top-right cell, which gets the outer
                    // border again below, together with any flag chosen in between.
                    headerRange.setBounds(range.startRow, range.endCol, range.startRow, range.endCol);

                    // The range index selects the loaded field, and that field's mapped index
                    // selects the sub item whose cached value decides the flag.
                    int loadedFieldIndex = dataFields.itemAt(rangeIndex);
                    PivotField2 field = context.getField(loadedFieldIndex);
                    int subItemIndex = dataFields.getMappedIndex(loadedFieldIndex);
                    // A mapped index of 32765 takes the else branch, which falls back to the
                    // field's single visible item.
                    if(subItemIndex != 32765) {
                        int cacheIndex = field.getItem(subItemIndex).index;

                        // When the cached value at the item's cache index is a PivotNumberValue,
                        // flag 8388608 is set on the local applier, so the later outer-border call
                        // applies it to the top-right cell as well.
                        if(((PivotField3)field.cacheSource).items.getValue(cacheIndex) instanceof PivotNumberValue) {
                            borderSet.setCellFlags(true,
                                    8388608, false, (byte) 0, false, 0,
                                    false, false, false, false, false, false, false, (short) 0);
                        }

                    }
                    else if(!context.options.isRefreshOnOpen() && field.autoShow) {
                        // Only when refresh-on-open is off and the field has autoShow; a negative
                        // result from findSingleVisibleIndex means no single visible item, and
                        // then no flag is set.
                        int visibleIndex = PivotUtils.findSingleVisibleIndex(field);

                        if(visibleIndex >= 0) {
                            // consider the single visible item of the field
                            int cacheIndex = field.getItem(visibleIndex).index;

                            if(((PivotField3)field.cacheSource).items.getValue(cacheIndex) instanceof PivotNumberValue) {
                                borderSet.setCellFlags(true,
                                        8388608, false, (byte) 0, false, 0,
                                        false, false, false, false, false, false, false, (short) 0);
                            }

                        }
                    }
                    
                    // Applies the outer border to the top-right cell, carrying any flag set above;
                    // when the range is one column wide this is the same cell as the top-left one.
                    applyOuterBorder(borderSet, headerRange);
                }
            }
        }

        // 1. check show details
        PivotTable pivotTable = context;
        // Scans the row fields for any PivotField2 whose details are hidden, skipping entries
        // equal to -2; finding one ends the scan early.
        PivotAxis rowFields = pivotTable.rowFields;
        final int count = rowFields.size();
        // showTitle selects the titled drawing path for row items further down and also changes
        // which grids are drawn in steps 2 to 4.
        boolean showTitle = false;

        for(int i=0; i<count; i++) {
            int fieldIndex = rowFields.itemAt(i);
            if(fieldIndex != -2) {
                PivotItemsProvider axisItem = pivotTable.getAxisItem(fieldIndex);
                if(axisItem instanceof PivotField2) {
                    PivotField2 field = (PivotField2)axisItem;
                    if(field.isDetailsHidden()) {
                        showTitle = true;
                        break;
                    }
                }
            }
        }

        // 2. apply top border
        CellRange topLeft = context.context.getTopLeft();
        // The layout object supplies every area used below: top-left, data body, header range and
        // bottom-right.
        PivotLayout pivotLayout = context.context;
        int rowCount = pivotTable.rowFields.size();
        // With row fields the first row of the top-left area is its header, so item rows begin one
        // lower; for example a top-left area starting at row 4 with two row fields yields item
        // rows from row 5.
        int dataItemsBegin = rowCount > 0 ? topLeft.startRow + 1 : topLeft.startRow;

        // In the filtered case without hidden details, all columns but the last get the full inner
        // grid, and the last column gets only top borders.
        if(!showTitle && rowCount != 0 && pivotTable.isFiltered()) {
            if(rowCount > 0) {
                scratchRange.setBounds(dataItemsBegin, topLeft.startCol, topLeft.endRow, topLeft.endCol - 1);
                applyGridBorders(pivotTable.document, scratchRange);
                scratchRange.setBounds(dataItemsBegin, topLeft.endCol, topLeft.endRow, topLeft.endCol);

                CalcSheet sheet1 = pivotTable.document;
                CellRange intersection = scratchRange;
                // Rows are ensured before style indexes are read, as applyGridBorders also does.
                sheet1.ensureRows(intersection.startRow, intersection.endRow);

                // Unlike applyGridBorders, every cell of the last column gets a top border,
                // including the first row of the range.
                for (int rowNum = intersection.endRow; rowNum >= intersection.startRow; rowNum--) {
                    short oldStyleID = sheet1.getCellStyleIndex(rowNum, intersection.startCol);
                    CellFormat oldStyle = sheet1.getCellFormat(oldStyleID);
                    CellFormat newStyle = (CellFormat) oldStyle.clone();

                    newStyle.topBorder = 1;
                    newStyle.topBorderColor = 57;
                    // indexFor returns the style table index for the modified clone; writing only
                    // on change leaves cells that already have this border untouched.
                    short newStyleID = (short) sheet1.getBook().styleTable.indexFor(newStyle);

                    if (newStyleID != oldStyleID)
                        sheet1.setCellStyleIndex(rowNum, intersection.startCol, newStyleID);
                }
            }
        }
        else {
            // Otherwise the whole top-left area below the header gets the inner grid.
            scratchRange.setBounds(dataItemsBegin, topLeft.startCol, topLeft.endRow, topLeft.endCol);
            applyGridBorders(pivotTable.document, scratchRange);
        }

        // The whole top-left area then gets the flavor 10 border set.
        applyBorderStyle(topLeft, 10);

        if (rowCount > 0) {
            // With row fields, the header row of the top-left area gets flavor 9, shading and the
            // edge format flags, in that order.
            scratchRange.setBounds(topLeft.startRow, topLeft.startCol, topLeft.startRow, topLeft.endCol);
            applyBorderStyle(scratchRange, 9);

            applyHighlight(scratchRange);
            applyEdgeFormat(scratchRange);
        }

        // 3. apply data body and header borders
        int pageItemCount = context.pageFields.fields.size();
        CellRange bodyRange = pivotLayout.getDataBody();
        if (bodyRange != null) {
            // A missing data body is skipped; when present it gets the inner grid and then the
            // flavor 10 border set on top.
            applyGridBorders(pivotTable.document, bodyRange);
            applyBorderStyle(bodyRange, 10);
        }

        CellRange pageFields = pivotLayout.getHeaderRange();
        // The header range gets an inner grid only with hidden details or no page fields, but
        // always gets the flavor 10 border set.
        if ((showTitle || pageItemCount == 0))
            applyGridBorders(pivotTable.document, pageFields);
        applyBorderStyle(pageFields, 10);

        CellRange cellRange = context.context.getBottomRight();
        int columnFieldCount = pivotTable.columnFields.size();

        // 4. apply left border
        if(!(showTitle || columnFieldCount == 0) && pivotTable.isFiltered()) {
            if(pivotTable.columnFields.size() > 0) {
                scratchRange.setBounds(cellRange.startRow, cellRange.startCol,
                        cellRange.endRow - 1, cellRange.endCol);
                applyGridBorders(pivotTable.document, scratchRange);
                scratchRange.setBounds(cellRange.endRow, cellRange.startCol, cellRange.endRow, cellRange.endCol);
                CalcSheet sheet1 = pivotTable.document;
                CellRange intersection = scratchRange;
                sheet1.ensureRows(intersection.startRow, intersection.endRow);

                // Every cell of the last row gets a left border, including the first column of the
                // range.
                for (int colNum = intersection.endCol; colNum >= intersection.startCol; colNum--) {
                    short oldStyleID = sheet1.getCellStyleIndex(intersection.startRow, colNum);
                    CellFormat oldStyle = sheet1.getCellFormat(oldStyleID);
                    CellFormat newStyle = (CellFormat) oldStyle.clone();

                    newStyle.leftBorder = 1;
                    newStyle.leftBorderColor = 57;
                    short newStyleID = (short) sheet1.getBook().styleTable.indexFor(newStyle);

                    if (newStyleID != oldStyleID)
                        sheet1.setCellStyleIndex(intersection.startRow, colNum, newStyleID);
                }
            }
        }
        else {
            // Otherwise the whole bottom-right area gets the inner grid.
            applyGridBorders(pivotTable.document, cellRange);
        }

        if (columnFieldCount > 0) {

            // With column fields, flavor 16 goes over the whole column area first; then shading
            // and edge flags are applied to its first row only.
            scratchRange.copyFrom((AbsoluteCellArea) cellRange);
            applyBorderStyle(scratchRange, 16);

            // Setting the end row to the start row narrows scratchRange to the area's first row
            // for the shading step.
            scratchRange.setEndRow(cellRange.startRow);
            applyHighlight(scratchRange);
            scratchRange.setBounds(cellRange.startRow, cellRange.startCol,
                    cellRange.startRow, cellRange.endCol);
            applyEdgeFormat(scratchRange);
        }

        // Flavor 10 over the whole column area is applied after the steps above, on top of them.
        applyBorderStyle(cellRange, 10);

        PivotAxis rowFieldItems = context.rowFields;
        // Row grouping lines are drawn only when the row axis has sub items.
        List items = rowFieldItems.getSubItems();
        if(items.size() != 0) {

            if(rowFieldItems.size() > 0) {
                CellRange topleft = context.context.getTopLeft();

                // The header row of the top-left area gets flavor 16 when there are row fields.
                scratchRange.setBounds(topleft.startRow, topleft.startCol,
                        topleft.startRow, topleft.endCol);
                applyBorderStyle(scratchRange, 16);
            }

            if(showTitle) {
                // Titled path: each sub item takes one sheet row, starting just below the top-left
                // header row.
                PivotLayout pivotlayout = context.context;
                CellRange cellrange = pivotlayout.getTopLeft();
                CellRange pagefields = pivotlayout.getHeaderRange();
                final boolean hasPage = context.pageFields.fields.size() != 0;
                List subItems = rowFieldItems.getSubItems();

                short startX = cellrange.startCol;
                // Lines run to the header range's last column when page fields exist, otherwise to
                // the top-left area's last column.
                short endX = hasPage ? pagefields.endCol : cellrange.endCol;

                int currentYOnSheet = cellrange.startRow + 1;
                int bottomRow = pivotTable.document.getBook().getMaxRow();
                int lastStartX = 0;
                boolean titleDrawn = false;
                for (Object o : subItems) {
                    // Rows past the book's maximum row cannot be styled, so the walk stops there.
                    if(currentYOnSheet > bottomRow) break; //end if passed end of sheet

                    PivotDataItem pivotDataItem = (PivotDataItem) o;

                    // The item's row value is its depth, used as a column offset; for example
                    // startX 2 and depth 1 place the item at column 3.
                    int relativeX = pivotDataItem.row + startX;
                    // Types 0 and 14 close a pending title line at the last remembered column.
                    // Types 1 to 12 draw a line from the item's column and remember that column.
                    // Type 13 draws without remembering. Any other type draws nothing but still
                    // advances the sheet row.
                    switch (pivotDataItem.itemType) {
                        case 0:
                        case 14:
                            if (titleDrawn) {
                                scratchRange.setBounds(currentYOnSheet, lastStartX,
                                        currentYOnSheet, endX);
                                applyBorderStyle(scratchRange, 11);
                                titleDrawn = false;
                            }
                            break;

                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            scratchRange.setBounds(currentYOnSheet, relativeX, currentYOnSheet, endX);
                            applyBorderStyle(scratchRange, 11);
                            lastStartX = relativeX;
                            titleDrawn = true;
                            break;

                        case 13:
                            scratchRange.setBounds(currentYOnSheet, relativeX, currentYOnSheet, endX);
                            applyBorderStyle(scratchRange, 11);
                            break;
                    }

                    ++currentYOnSheet;
                }

            }
            else {

                final boolean hasPage = context.pageFields.fields.size() != 0;
                // Untitled path: the number of row fields is the depth of the deepest level, which
                // is where subtotals are collected into one trailing block.
                final int fieldHeaderWidth = rowFieldItems.size();
                PivotLayout pivotlayout = context.context;
                List subItems = rowFieldItems.getSubItems();
                CellRange cellrange = pivotlayout.getTopLeft();

                short startX = cellrange.startCol;
                short endX = hasPage ? pivotlayout.getHeaderRange().endCol : cellrange.endCol;

                PivotDataItem pivotDataItem;

                // A private selection seeded with the sheet's active cell is used by
                // drawRangeBorder for multi-cell ranges, so the sheet's own selection is not
                // changed.
                Selection2 selection = new Selection2();
                selection.activeCell = pivotTable.document.getSelection().activeCell;

                int currentYOnSheet = cellrange.startRow + 1;
                // Maps a column of the row area to the sheet row where its currently open group
                // began; an entry is removed when that group is closed.
                Map<Integer, Integer> rowAreaStartPos = new HashMap<Integer, Integer>();
                
                // Depth values already seen continuing the same data item; membership suppresses
                // the separating line drawn for a repeated depth.
                List<Short> coveredRows = new ArrayList<Short>();
                // lastBeginY holds the first row of a deepest-level subtotal, and subtotalCount
                // holds how many there were; lastRow and lastDataIndex describe the previous data
                // item walked.
                int lastBeginY = -1;
                int subtotalCount = 0;
                short lastRow = -1;
                int lastDataIndex = -1;
                int bottomRow = pivotTable.document.getBook().getMaxRow();
                for (Object o : subItems) {
                    if(currentYOnSheet > bottomRow) break; // end loop if passed end of sheet

                    pivotDataItem = (PivotDataItem) o;

                    int relativeX = pivotDataItem.row + startX;

                    // A summary at the deepest depth only joins the trailing subtotal block. A
                    // shallower summary gets the shared border from its column to the area's last
                    // column. Both then get flavor 10 out to endX.
                    if (pivotDataItem.isSummaryItem()) {
                        if (pivotDataItem.row == fieldHeaderWidth - 1) {
                            ++subtotalCount;
                            lastBeginY = lastBeginY == -1 ? currentYOnSheet : lastBeginY;
                        }
                        else {
                            scratchRange.setBounds(currentYOnSheet, relativeX, currentYOnSheet,
                                    cellrange.endCol);
                            drawRangeBorder(selection, scratchRange);
                        }

                        scratchRange.setBounds(currentYOnSheet, relativeX, currentYOnSheet, endX);
                        applyBorderStyle(scratchRange, 10);

                        // Closes the open groups in the summary's column and every column to its
                        // right, except the area's last column. Example: a group opened at row 6
                        // and a summary at row 9 give a flavor 13 range over rows 6 to 8.
                        while(relativeX < cellrange.endCol) {
                            Integer value = rowAreaStartPos.get(relativeX);

                            if (value != null) {

                                scratchRange.setBounds(value.intValue(), relativeX, currentYOnSheet - 1, relativeX);
                                applyBorderStyle(scratchRange, 13);
                                drawRangeBorder(selection, scratchRange);

                                rowAreaStartPos.remove(relativeX);
                            }

                            relativeX += 1;
                        }

                        // Boxing to Short makes this List.remove(Object), removing the depth value
                        // rather than an element at that index.
                        coveredRows.remove(new Short(pivotDataItem.row));
                    }
                    else if (pivotDataItem.isGrandTotal()) {

                        // A grand total gets the same treatment as a shallower summary, but it
                        // never joins the subtotal block and leaves coveredRows unchanged.
                        scratchRange.setBounds(currentYOnSheet, relativeX, currentYOnSheet, cellrange.endCol);
                        drawRangeBorder(selection, scratchRange);
                        scratchRange.setBounds(currentYOnSheet, relativeX, currentYOnSheet, endX);
                        applyBorderStyle(scratchRange, 10);

                        while(relativeX < cellrange.endCol) {
                            Integer value = rowAreaStartPos.get(relativeX);
                            if (value != null) {

                                scratchRange.setBounds(value.intValue(), relativeX, currentYOnSheet - 1, relativeX);
                                applyBorderStyle(scratchRange, 13);
                                drawRangeBorder(selection, scratchRange);

                                rowAreaStartPos.remove(relativeX);
                            }

                            relativeX += 1;
                        }
                    }
                    else if (pivotDataItem.isDataItem()) {
                        // dataIndexes holds one entry per column, starting at the item's own
                        // depth; relativeY starts at that depth and rises by one for each column
                        // walked.
                        int[] dataIndexArray = pivotDataItem.dataIndexes;

                        short relativeY = pivotDataItem.row;
                        int currentDataIndex = pivotDataItem.getDataItemIndex();
                        int length = dataIndexArray.length;

                        for (int i=0; i<length; ++i) {
                            int currentIndex = dataIndexArray[i];

                            // start row of the open area in this column, if any
                            Integer previousAreaBeginY = rowAreaStartPos.get(relativeX);

                            // The area's last column is not part of the grouping, so the walk
                            // stops there after recording this item as the previous one.
                            if(relativeX == cellrange.endCol) {
                                lastRow = pivotDataItem.row;
                                lastDataIndex = currentDataIndex;
                                break;
                            }

                            // Depth 0 items draw a flavor 11 line from each walked column to endX.
                            if(pivotDataItem.row == 0) {
                                scratchRange.setBounds(currentYOnSheet, relativeX, currentYOnSheet, endX);
                                applyBorderStyle(scratchRange, 11);
                            }
                            else if (currentIndex != 32767)
                            {
                                // A depth not yet covered, following an item of shallower or equal
                                // depth with the same data item index, is only recorded. Any other
                                // case draws a flavor 11 line from this column to endX.
                                if(!coveredRows.contains(new Short(relativeY)) &&
                                        lastRow <= relativeY && lastDataIndex == currentDataIndex)
                                {
                                    coveredRows.add(new Short(relativeY));
                                }
                                else
                                {
                                    scratchRange.setBounds(currentYOnSheet, relativeX, currentYOnSheet, endX);
                                    applyBorderStyle(scratchRange, 11);
                                }
                            }

                            ++relativeY;

                            // When the next entry is not 32767 the group in this column continues.
                            // Either it is opened at this row, or the previous one is closed with
                            // flavor 12 and the shared border and reopened here. For example, a
                            // start of row 5 and a current row of 8 give rows 5 to 7.
                            if (dataIndexArray[i + 1] != 32767) {
                                // remember where the area of this column begins

                                if (previousAreaBeginY == null) {
                                    rowAreaStartPos.put(relativeX, currentYOnSheet);
                                }
                                else {
                                    scratchRange.setBounds(previousAreaBeginY.intValue(), relativeX, currentYOnSheet - 1, relativeX);
                                    applyBorderStyle(scratchRange, 12);
                                    drawRangeBorder(selection, scratchRange);

                                    rowAreaStartPos.remove(relativeX);
                                    rowAreaStartPos.put(relativeX, currentYOnSheet);
                                }
                            }
                            else {
                                // close the open areas of this and the following columns
                                for (int l = relativeX; l < cellrange.endCol; ++l) {
                                    Integer value = rowAreaStartPos.get(l);

                                    if (value != null) {
                                        scratchRange.setBounds(value.intValue(), l, currentYOnSheet - 1, l);
                                        applyBorderStyle(scratchRange, 13);
                                        drawRangeBorder(selection, scratchRange);

                                        rowAreaStartPos.remove(l);
                                    }
                                }
                            }

                            ++relativeX;
                            lastRow = pivotDataItem.row;
                            lastDataIndex = currentDataIndex;
                        } // data loop end
                    } // case: DATA_ITEM

                    ++currentYOnSheet;
                } // data list loop end

                // Groups still open after the walk are closed at the last row walked, over the
                // same columns as inside the loop.
                if (rowAreaStartPos.size() > 0) {
                    //clear left over positions
                    for (int m = startX; m < cellrange.endCol; ++m) {
                        Integer value = rowAreaStartPos.get(m);
                        if (value != null) {
                            scratchRange.setBounds(value.intValue(), m, currentYOnSheet - 1, m);
                            applyBorderStyle(scratchRange, 13);
                            drawRangeBorder(selection, scratchRange);

                            rowAreaStartPos.remove(m);
                        }
                    }
                }

                if(lastBeginY >= 0) {
                    // The subtotal block spans subtotalCount rows from the first deepest-level
                    // subtotal, whether or not those rows were consecutive. For example, a first
                    // row of 10 and 3 subtotals give rows 10 to 12, across all row area columns
                    // but the last.
                    scratchRange.setBounds(lastBeginY, cellrange.startCol, lastBeginY + subtotalCount - 1, cellrange.endCol - 1);
                    applyBorderStyle(scratchRange, 12);
                    drawRangeBorder(selection, scratchRange);
                }
            }
        }

        // The column items are handled last, so their lines are drawn over everything above.
        applyColumnFieldBorders();
    }

    /**
     * Builds a new applier per call and loads one fixed argument set for setSideStyles chosen by
     * flavor. An unmatched flavor still calls applyToRange with the applier unconfigured. The
     * range passed in is not modified, so scratchRange can be handed in directly.
     */
    private void applyBorderStyle(CellRange borderedRange, int flavor) {
        CalcSheet sheet = context.document;
        BorderApplier borderSet = new BorderApplier(sheet);

        // Flavor 12 enables the first six argument groups, and its fifth and sixth groups carry 57
        // where the first four carry 56; flavor 14 differs only in zeroing the first group's
        // values.
        if (flavor == 12) {
            borderSet.setSideStyles(true, (byte)56,     (byte)1,
                    true,   (byte)56,     (byte)1,
                    true,   (byte)56,     (byte)1,
                    true,   (byte)56,     (byte)1,
                    true,   (byte)57,     (byte)1,
                    true,   (byte)57,     (byte)1,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0);
        }
        else if (flavor == 14) {
            borderSet.setSideStyles(true, (byte)0,      (byte)0,
                    true,   (byte)56,     (byte)1,
                    true,   (byte)56,     (byte)1,
                    true,   (byte)56,     (byte)1,
                    true,   (byte)57,     (byte)1,
                    true,   (byte)57,     (byte)1,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0);
        }
        else if (flavor == 11) {
            // Flavors 11, 16, 15 and 13 each enable exactly one group: the second, fourth, first
            // and third group respectively, each with values 0 and 1.
            borderSet.setSideStyles(false, (byte)0,     (byte)0,
                    true,   (byte)0,      (byte)1,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0);
        }
        else if (flavor == 16) {
            borderSet.setSideStyles(false, (byte)0,     (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    true,   (byte)0,      (byte)1,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0);
        }
        else if (flavor == 15) {
            borderSet.setSideStyles(true, (byte)0,      (byte)1,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0);
        }
        else if (flavor == 13) {
            borderSet.setSideStyles(false, (byte)0,     (byte)0,
                    false,  (byte)0,      (byte)0,
                    true,   (byte)0,      (byte)1,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0,      (byte)0,
                    false,  (byte)0);
        }
        else {
            switch (flavor) {
                case 0: {
                    // Flavor 0 enables every group with all values zero.
                    borderSet.setSideStyles(true, (byte)0,      (byte)0,
                            true,   (byte)0,      (byte)0,
                            true,   (byte)0,      (byte)0,
                            true,   (byte)0,      (byte)0,
                            true,   (byte)0,      (byte)0,
                            true,   (byte)0,      (byte)0,
                            true,   (byte)0,      (byte)0,
                            true,   (byte)0);
                    break;
                }
                case 1: {
                    // Flavors 1 to 5 enable a single group with 56; flavors 4 and 5 use 10 and 2
                    // in place of 1 in the fourth group.
                    borderSet.setSideStyles(false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            true,    (byte)56,      (byte)1,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0);
                    break;
                }
                case 2: {
                    borderSet.setSideStyles(true,    (byte)56,      (byte)1,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0);
                    break;
                }
                case 3: {
                    borderSet.setSideStyles(false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            true,    (byte)56,      (byte)1,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0);
                    break;
                }
                case 4: {
                    borderSet.setSideStyles(false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            true,    (byte)56,      (byte)10,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0);
                    break;
                }
                case 5: {
                    borderSet.setSideStyles(false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            true,    (byte)56,      (byte)2,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0);
                    break;
                }
                case 6: {
                    // Flavors 6 to 8 enable the second and fourth groups; they differ only in the
                    // fourth group's last value: 1, 10 or 2.
                    borderSet.setSideStyles(false,   (byte)0,       (byte)0,
                            true,    (byte)56,      (byte)1,
                            false,   (byte)0,       (byte)0,
                            true,    (byte)56,      (byte)1,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0);
                    break;
                }
                case 7: {
                    borderSet.setSideStyles(false,   (byte)0,       (byte)0,
                            true,    (byte)56,      (byte)1,
                            false,   (byte)0,       (byte)0,
                            true,    (byte)56,      (byte)10,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0);
                    break;
                }
                case 8: {
                    borderSet.setSideStyles(false,   (byte)0,       (byte)0,
                            true,    (byte)56,      (byte)1,
                            false,   (byte)0,       (byte)0,
                            true,    (byte)56,      (byte)2,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0);
                    break;
                }
                case 9: {
                    // Flavor 9 enables six groups all with 56 and 1, while flavor 10 enables only
                    // the first four.
                    borderSet.setSideStyles(true,    (byte)56,      (byte)1,
                            true,    (byte)56,      (byte)1,
                            true,    (byte)56,      (byte)1,
                            true,    (byte)56,      (byte)1,
                            true,    (byte)56,      (byte)1,
                            true,    (byte)56,      (byte)1,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0);
                    break;
                }
                case 10: {
                    borderSet.setSideStyles(true,    (byte)56,      (byte)1,
                            true,    (byte)56,      (byte)1,
                            true,    (byte)56,      (byte)1,
                            true,    (byte)56,      (byte)1,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0,       (byte)0,
                            false,   (byte)0);
                    break;
                }
                case 11: {
                    borderSet.setSideStyles(true,   (byte)56,       (byte)2,
                            true,   (byte)56,       (byte)2,
                            true,   (byte)56,       (byte)2,
                            true,   (byte)56,       (byte)2,
                            false,  (byte)0,        (byte)0,
                            false,  (byte)0,        (byte)0,
                            false,  (byte)0,        (byte)0,
                            false,  (byte)0);
                    break;
                }
                default:
                    break;
            }
        }

        borderSet.applyToRange(borderedRange);
    }

    /**
     * Uses the same argument set as flavor 12 but on the caller's applier, so cell flags already
     * set on it, such as the number flag in apply(), are applied in the same call.
     */
    private static void applyOuterBorder(BorderApplier borderSet, CellRange borderedRange) {
        borderSet.setSideStyles(true,   (byte)56,      (byte)1,
                true,   (byte)56,      (byte)1,
                true,   (byte)56,      (byte)1,
                true,   (byte)56,      (byte)1,
                true,   (byte)57,      (byte)1,
                true,   (byte)57,      (byte)1,
                false,  (byte)0,       (byte)0,
                false,  (byte)0);
        borderSet.applyToRange(borderedRange);
    }

    private void applyEdgeFormat(CellRange borderedRange) {
        CalcSheet sheet = context.document;
        // Flag 16777216 is set only when the table shows headers; otherwise zero is passed in its
        // place.
        int field_setting_button_flag = context.options.isShowHeaders() ? 16777216 : 0;

        // Keeps the bits of 0x780000 from the effective format of the range's top-left cell, along
        // with its rotation, so these are preserved across the whole range.
        CellFormat cellStyle = sheet.getEffectiveFormat(sheet.getEffectiveStyleIndex(borderedRange.startRow, borderedRange.startCol));
        // This changes the flags on the shared applier and leaves them there. drawRangeBorder's
        // single-cell path sets its own flags, but its multi-cell path applies whatever flags were
        // set last.
        borderSet.setCellFlags(true,
                field_setting_button_flag, false, (byte) 0, false,
                (cellStyle.flags & 0x780000),
                false, false, false, false, false, false, false, cellStyle.getRotation());

        borderSet.applyToRange(borderedRange);
    }

    /**
     * Shared applier bound to context.document, created by initBorderSet and rebuilt by apply()
     * when the document changes.
     */
    private BorderApplier borderSet;

    /**
     * Applies the shared border set to the range, directly for a single cell
     * or through the selection otherwise.
     */
    private void drawRangeBorder(Selection2 selection2, CellRange range) {
        // When the table hides headers, no range borders are drawn through the shared applier.
        if(!context.options.isShowHeaders()) return;

        CalcSheet sheet = context.document;

        if(range.isSingleCell()) {
            // A single cell gets fixed flags plus the rotation from its own effective format, so
            // its rotation is kept.
            borderSet.setCellFlags(true,
                    16777216, false, (byte) 0, true,
                    524288, true, true, false, false, false, false, true,
                    sheet.getEffectiveFormat(sheet.getEffectiveStyleIndex(range.startRow, range.startCol)).getRotation());

            borderSet.applyToRange(range);
        }
        else {
            // The finally block resets the selection even when applying fails, so the next call
            // starts with an empty selection.
            try {
                selection2.selectRange(range);
                borderSet.applyFromSource(selection2);
            }
            finally {
                selection2.reset(0);
            }
        }
    }

    private void initBorderSet() {
        borderSet = new BorderApplier(context.document);
        // Initial flags use rotation 0; drawRangeBorder and applyEdgeFormat later overwrite these
        // flags with cell-specific rotations.
        borderSet.setCellFlags(true,
                16777216, true, (byte) 0,
                true, 524288, true, true, false, false, false, false, true, (short) 0);

    }

    /**
     * The pivot table being rendered; its document, layout (context.context), axes and options
     * drive every step.
     */
    private PivotTable context;

    /**
     * One range reused by every step; each use sets its bounds first, and callers must finish with
     * one range before setting the next.
     */
    private transient CellRange scratchRange = new CellRange();

    /**
     * Column counterpart of the untitled row walk: each column item takes one sheet column of the
     * bottom-right area, starting at its first column.
     */
    private void applyColumnFieldBorders() {

        PivotLayout pivotLayout = context.context;
        PivotAxis columnFields = context.columnFields;
        List items = columnFields.getSubItems();

        if(items.size() == 0) return;

        int length = columnFields.size();
        final boolean hasPage = context.pageFields.fields.size() != 0;
        CellRange bodyRange = pivotLayout.getBottomRight();

        // Vertical lines for summaries run down to the header range's last row when page fields
        // exist, otherwise to the bottom-right area's last row.
        int thickPosition = hasPage ? pivotLayout.getHeaderRange().endRow : bodyRange.endRow;
        // Item depths are counted from the row just below the area's first row.
        int row = bodyRange.startRow + 1;

        CalcSheet sheet = context.document;

        // Without column fields the whole area gets the inner grid; otherwise only rows strictly
        // between that row and the last row. For example, start 3 and end 7 grid rows 4 to 6,
        // while an end of 5 draws no grid.
        if(length == 0) {
            scratchRange.copyFrom((AbsoluteCellArea) bodyRange);
            applyGridBorders(sheet, scratchRange);
        }
        else if(bodyRange.endRow - 1 > row) {
            scratchRange.setBounds(row, bodyRange.startCol, bodyRange.endRow - 1, bodyRange.endCol);
            applyGridBorders(sheet, scratchRange);
        }

        // The first item row gets a flavor 11 line when there are column fields or page fields.
        if((length > 0 || context.pageFields.fields.size() > 0)) {
            scratchRange.setBounds(row, bodyRange.startCol, row, bodyRange.endCol);
            applyBorderStyle(scratchRange, 11);
        }

        // apply borders under table header and left titles
        PivotDataItem pivotDataItem;
        Selection2 selection = new Selection2();
        selection.activeCell = sheet.getSelection().activeCell;

        int currentXOnSheet = bodyRange.startCol;

        // Maps a row of the area to the sheet column where its open horizontal group began.
        Map<Integer, Integer> colAreaStartPos = new HashMap<Integer, Integer>();
        // Depth values already seen; unlike coveredRows in apply(), entries are never removed
        // here.
        List<Short> coveredCols = new ArrayList<Short>();
        int subtotalCount = 0;
        int lastCol = -1;
        int maxCol = sheet.getBook().getMaxColumn();
        for (Object o : items) {

            // Columns past the book's maximum column cannot be styled, so the walk stops there.
            if(currentXOnSheet > maxCol) {
                break; //end if passed end col
            }

            pivotDataItem = (PivotDataItem) o;

            // The item's depth offsets it downward; for example depth 2 with a first item row of 4
            // gives row 6.
            int relativeItemY = pivotDataItem.row + row;

            if (pivotDataItem.isSummaryItem())
            {
                // A summary at the deepest depth joins the trailing subtotal block, and lastCol
                // keeps the first such column. A shallower summary gets the shared border down to
                // the area's last row.
                if(pivotDataItem.row == length - 1) {
                    ++subtotalCount;
                    lastCol = lastCol == -1 ? currentXOnSheet : lastCol;
                } else {
                    scratchRange.setBounds(relativeItemY, currentXOnSheet,
                            bodyRange.endRow, currentXOnSheet);
                    drawRangeBorder(selection, scratchRange);
                }

                scratchRange.setBounds(relativeItemY, currentXOnSheet, thickPosition, currentXOnSheet);
                applyBorderStyle(scratchRange, 10);

                // Closes open groups in every row from the item's row down to the row before the
                // area's last row, each drawn with flavor 16 up to the previous column.
                while(relativeItemY < bodyRange.endRow) {
                    Integer value = colAreaStartPos.get(relativeItemY);
                    if (value != null) {

                        scratchRange.setBounds(relativeItemY, value.intValue(), relativeItemY, currentXOnSheet - 1);
                        applyBorderStyle(scratchRange, 16);
                        drawRangeBorder(selection, scratchRange);

                        colAreaStartPos.remove(relativeItemY);
                    }

                    relativeItemY++;
                }
            }
            else if(pivotDataItem.isGrandTotal()) {
                // A grand total always gets the shared border down to the area's last row, then
                // the same closing as a summary.
                scratchRange.setBounds(relativeItemY, currentXOnSheet, bodyRange.endRow, currentXOnSheet);
                drawRangeBorder(selection, scratchRange);
                scratchRange.setBounds(relativeItemY, currentXOnSheet, thickPosition, currentXOnSheet);
                applyBorderStyle(scratchRange, 10);

                while(relativeItemY < bodyRange.endRow) {
                    Integer value = colAreaStartPos.get(relativeItemY);
                    if (value != null) {

                        scratchRange.setBounds(relativeItemY, value.intValue(), relativeItemY, currentXOnSheet - 1);
                        applyBorderStyle(scratchRange, 16);
                        drawRangeBorder(selection, scratchRange);


                        colAreaStartPos.remove(relativeItemY);
                    }

                    relativeItemY++;
                }
            }
            else if (pivotDataItem.isDataItem()) {
                // Here the item's depth is the counter checked against coveredCols, and it rises
                // by one for each row walked.
                int[] dataIndexArray = pivotDataItem.dataIndexes;

                short currentDataIndex = pivotDataItem.row;
                int length2 = dataIndexArray.length;
                for (int m = 0; m < length2; ++m) {
                    int currentIndex = dataIndexArray[m];

                    Integer previousAreaBeginX = colAreaStartPos.get(relativeItemY);

                    // The area's last row is not part of the grouping, so the walk stops there.
                    if(relativeItemY == bodyRange.endRow) {
                        break;
                    }

                    if(currentIndex != 32767) {
                        // A depth already covered draws a flavor 15 line from this row to
                        // thickPosition in this column; the first time, the depth is only
                        // recorded.
                        if(coveredCols.contains(new Short(currentDataIndex))) {
                            scratchRange.setBounds(relativeItemY, currentXOnSheet, thickPosition, currentXOnSheet);
                            applyBorderStyle(scratchRange, 15);
                        }
                        else {
                            coveredCols.add(new Short(currentDataIndex));
                        }
                    }

                    ++currentDataIndex;

                    // When the next entry is not 32767, the group in this row continues: either it
                    // is opened at this column, or the previous one is closed and reopened here.
                    if (dataIndexArray[m + 1] != 32767) {
                        // remember where the area of this row begins

                        if (previousAreaBeginX == null) {
                            colAreaStartPos.put(relativeItemY, currentXOnSheet);
                        } else {
                            scratchRange.setBounds(relativeItemY, previousAreaBeginX.intValue(), relativeItemY, currentXOnSheet - 1);
                            // The shared border is drawn only when the closed group spans at least
                            // two columns, while flavor 10 is applied even to a one-column group.
                            if (previousAreaBeginX.intValue() < currentXOnSheet - 1)
                                drawRangeBorder(selection, scratchRange);

                            scratchRange.setBounds(relativeItemY, previousAreaBeginX.intValue(), relativeItemY, currentXOnSheet - 1);
                            applyBorderStyle(scratchRange, 10);


                            colAreaStartPos.remove(relativeItemY);
                            colAreaStartPos.put(relativeItemY, currentXOnSheet);
                        }
                    } else {
                        // close the open areas of this and the following rows
                        for (int n = relativeItemY; n < bodyRange.endRow; ++n) {
                            Integer value = colAreaStartPos.get(n);
                            if (value != null) {

                                scratchRange.setBounds(n, value.intValue(), n, currentXOnSheet - 1);
                                applyBorderStyle(scratchRange, 16);
                                drawRangeBorder(selection, scratchRange);

                                colAreaStartPos.remove(n);
                            }
                        }
                    }

                    ++relativeItemY;
                }
            } // case: DATA_ITEM

            ++currentXOnSheet;
        } // ===========   End of data array loop ==========

        // Groups still open after the walk end at the last column walked.
        if (colAreaStartPos.size() > 0) {
            //clear left over positions
            for (int m = row; m < bodyRange.endRow; ++m) {
                Integer value = colAreaStartPos.get(m);
                if (value != null) {

                    scratchRange.setBounds(m, value.intValue(), m, currentXOnSheet - 1);
                    applyBorderStyle(scratchRange, 16);
                    drawRangeBorder(selection, scratchRange);

                    colAreaStartPos.remove(m);
                }
            }
        }

        if(lastCol >= 0) {
            // The subtotal block spans subtotalCount columns from the first deepest-level
            // subtotal; for example, a lastCol of 8 and 2 subtotals give columns 8 to 9, over all
            // rows but the last.
            scratchRange.setBounds(bodyRange.startRow, lastCol, bodyRange.endRow - 1, subtotalCount + lastCol - 1);
            applyBorderStyle(scratchRange, 12);
            drawRangeBorder(selection, scratchRange);
        }
    }

    /**
     * Marks every cell of the range as shaded.
     */
    private void applyHighlight(CellRange range) {
        CalcSheet sheet = context.document;

        // Works on a clone so the format returned by getCellFormat is not changed. A cell whose
        // format is already shaded maps to the same index and is not rewritten.
        for (int i=range.startRow; i<=range.endRow; ++i) {
            for (int j=range.startCol; j<=range.endCol; ++j) {

                short oldStyleID = sheet.getCellStyleIndex(i, j);
                CellFormat oldStyle = (CellFormat) sheet.getCellFormat(oldStyleID).clone();

                oldStyle.shaded = true;

                short newStyleID = (short) sheet.getBook().styleTable.indexFor(oldStyle);

                if (newStyleID != oldStyleID)
                    sheet.setCellStyleIndex(i, j, newStyleID);
            }
        }
    }

    /**
     * Inner grid lines: every cell gets a left border except in the first column of the range, and
     * a top border except on its first row.
     */
    private static void applyGridBorders(CalcSheet sheet1, CellRange intersection) {

        // Rows are ensured before any style index is read or written. The walk then goes from the
        // bottom-right corner to the top-left one.
        sheet1.ensureRows(intersection.startRow, intersection.endRow);

        for (int rowNum = intersection.endRow; rowNum >= intersection.startRow; --rowNum) {
            for (int colNum = intersection.endCol; colNum >= intersection.startCol; --colNum) {

                // For example, a range of rows 5 to 6 and columns 1 to 2 gives (5,1) no border,
                // (5,2) left only, (6,1) top only and (6,2) both.
                boolean atLeftMost = (colNum == intersection.startCol);
                boolean atTopMost = (rowNum == intersection.startRow);

                short oldStyleID = sheet1.getCellStyleIndex(rowNum, colNum);
                CellFormat oldStyle = sheet1.getCellFormat(oldStyleID);
                CellFormat newStyle = (CellFormat) oldStyle.clone();

                if (!atLeftMost) {
                    newStyle.leftBorder = 1;
                    newStyle.leftBorderColor = 57;
                }
                
                if (! atTopMost) {
                    newStyle.topBorder = 1;
                    newStyle.topBorderColor = 57;
                }
                
                // Writes only when indexFor gives a new index, so cells that already have these
                // borders stay as they are.
                short newStyleID = (short) sheet1.getBook().styleTable.indexFor(newStyle);

                if (newStyleID != oldStyleID)
                    sheet1.setCellStyleIndex(rowNum, colNum, newStyleID);
            }
        }
    }
}
