/*
 * Summarizes the formatting of the current sheet selection into one set of fields, each ending
 * with the value every visited cell shares or a marker meaning mixed. scanSelection first seeds
 * the fields from the first range's top-left cell through loadAnchor. It then sends each range, by
 * shape, to scanRegion, scanRows, scanColumnSpan or scanCells, which feed cell, row or column
 * formats to accumulateStyle and accumulateBorders. Those two compare each format with the stored
 * values and switch a field to its marker on the first difference. The four edge helpers return
 * their result through the shared styleCode and styleValue pair, and loadAnchor must run before
 * any accumulation, since the comparisons assume seeded fields.
 */
package com.tf.cvcalc.doc.util;

import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.RangeUtils;
import com.tf.spreadsheet.doc.BlankStyleRef;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.SheetLimits;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.PaletteConstants;

public final class RangeFormatSummary implements PaletteConstants
{
    /**
     * Document whose selected sheet every scan reads; each method looks the sheet up again through
     * getSelectedIndex.
     */
    public CVDocument view;
    private int styleBits;
    private byte textFlags;
    private int borderMask;
    public int topEdgeFlag;
    private int leftEdgeFlag;
    private int bottomEdgeFlag;
    private int colorMask;
    public int numFormat;
    private byte sideStyleA;
    private byte sideStyleB;
    private byte sideFlag;
    private int diagUpFlag;
    private int diagDownFlag;
    private byte topStyle;
    private byte topColor;
    private byte leftStyle;
    private byte leftColor;
    private byte bottomStyle;
    private byte bottomColor;
    private byte rightStyle;
    private byte rightColor;
    private byte innerHStyle;
    private byte innerHColor;
    private byte innerVStyle;
    private byte innerVColor;
    private byte indentLevel;
    private byte indentFlag;
    private byte shrinkMode;
    /**
     * Set at the end of scanSelection: 0 when no non-merged range spans several rows or columns, 1
     * when some span rows only, 2 when some span columns only, 3 when both occur.
     */
    public int mergeMode;
    public short xfIndex;
    private byte fontColor;
    private String fontName;
    private float fontSizePt;
    public byte fontIndex;
    public int fillFlag;
    public int patternFlag;
    public int shadowFlag;
    public int fontFlag;
    public int colorFlag;
    /**
     * Scratch pair written by the four edge helpers; callers copy or compare it straight away
     * because the next helper call overwrites it.
     */
    private byte styleCode;
    private byte styleValue;

    /**
     * Only stores the document; every summary field stays zero or null until applySelection or
     * scanSelection runs.
     */
    public RangeFormatSummary(CVDocument cvdocument)
    {
        view = null;
        styleBits = 0;
        textFlags = 0;
        borderMask = 0;
        topEdgeFlag = 0;
        leftEdgeFlag = 0;
        bottomEdgeFlag = 0;
        colorMask = 0;
        numFormat = 0;
        sideStyleA = 0;
        sideStyleB = 0;
        sideFlag = 0;
        diagUpFlag = 0;
        diagDownFlag = 0;
        topStyle = 0;
        topColor = 0;
        leftStyle = 0;
        leftColor = 0;
        bottomStyle = 0;
        bottomColor = 0;
        rightStyle = 0;
        rightColor = 0;
        innerHStyle = 0;
        innerHColor = 0;
        innerVStyle = 0;
        innerVColor = 0;
        indentLevel = 0;
        indentFlag = 0;
        shrinkMode = 0;
        mergeMode = 0;
        xfIndex = 0;
        fontColor = 0;
        fontName = null;
        fontSizePt = 0.0F;
        fontIndex = 0;
        fillFlag = 0;
        patternFlag = 0;
        shadowFlag = 0;
        fontFlag = 0;
        colorFlag = 0;
        styleCode = 0;
        styleValue = 0;
        view = cvdocument;
    }

    /**
     * Summarizes the selection held by the currently selected sheet.
     */
    public final void applySelection()
    {
        Selection2 selection = view.getSheet2(view.getSelectedIndex()).getSelection();
        scanSelection(selection);
    }

    /**
     * Rebuilds the summary for the given selection, which must hold at least one range because
     * range 0 is read unconditionally as the anchor.
     */
    public final void scanSelection(Selection2 selection2)
    {
        CVSheet cvsheet = view.getSheet2(view.getSelectedIndex());
        int j = selection2.getRangeCount();
        CellRange anchor = selection2.getRange(0);
        // Seeding first is required: the accumulate methods only ever move a field from its seeded
        // value to its marker.
        loadAnchor(anchor);
        CellRange parts[] = cvsheet.mergedCells.getOverlappingAll(selection2);
        // When the selection touches more than one merged area, leftEdgeFlag is forced to its
        // mixed value 2 before any cell is compared.
        if(parts != null && parts.length > 1)
            leftEdgeFlag = 2;
        boolean singleColumn = true;
        boolean singleRow = true;
        for(int k = 0; k < j; k++)
        {
            CellRange range = selection2.getRange(k);
            // Whole-sheet, full-row and full-column ranges go to scans that walk stored rows
            // instead of every cell; any other range is visited cell by cell.
            if(range.coversAll(view))
                scanRegion(range);
            else
            if(range.coversAllColumns(view))
                scanRows(range);
            else
            if(range.coversAllRows((SheetLimits)view))
                scanColumnSpan(range);
            else
                scanCells(range);
            // A range that exactly matches the merged area at its top-left corner counts as a
            // single cell for mergeMode. Example: an unmerged range of 1 row by 3 columns clears
            // singleColumn only, giving mergeMode 2.
            CellRange merged = cvsheet.getMergedRange(range.startRow, range.startCol);
            if(!merged.equals(range))
            {
                if(range.getRowCount() > 1)
                    singleRow = false;
                if(range.getColumnCount() > 1)
                    singleColumn = false;
            }
        }

        if(singleRow)
            mergeMode = !singleColumn ? 2 : 0;
        else
            mergeMode = !singleColumn ? 3 : 1;
    }

    /**
     * Walks only the stored rows from getFirstRow to getLastRow and skips rows with no Cell
     * object. A spanning row contributes the formats behind its BlankStyleRef entries across the
     * row's own column span, plus the row's format. Other rows contribute only non-null values
     * inside the range's columns. Border edges are judged against sheet limits, not the range, and
     * the column styles at the end feed accumulateStyle only.
     */
    public void scanRegion(CellRange cellrange)
    {
        CVSheet cvsheet = view.getSheet2(view.getSelectedIndex());
        int i = cvsheet.getFirstRow();
        int j = cvsheet.getLastRow();
        short startCol = cellrange.startCol;
        short endCol = cellrange.endCol;
        for(int k = i; k <= j; k++)
        {
            Cell cell = cvsheet.getCell2(k);
            if(cell != null)
                if(cell.isSpanning())
                {
                    for(int l = cell.getFirstCol(); l <= cell.getLastCol(); l++)
                        if(cell.getValueAt(l) instanceof BlankStyleRef)
                        {
                            CellFormat blankFormat = cvsheet.getCellFormatAt(k, l);
                            accumulateStyle(blankFormat);
                            accumulateBorders(blankFormat, k, l, l == 0, k == 0, l == view.getMaxColumn(), k == view.getMaxRow());
                        }

                    // The row's own format is compared as column 0, with first and last row
                    // meaning the first and last stored row.
                    CellFormat cellformat = cvsheet.getFormatFor(cell);
                    accumulateStyle(cellformat);
                    accumulateBorders(cellformat, k, 0, false, k == i, false, k == j);
                } else
                {
                    for(int col = startCol; col <= endCol; col++)
                        if(cell.getValueAt(col) != null)
                        {
                            CellFormat valueFormat = cvsheet.getCellFormatAt(k, col);
                            accumulateStyle(valueFormat);
                            accumulateBorders(valueFormat, k, col, col == 0, k == 0, col == view.getMaxColumn(), k == view.getMaxRow());
                        }

                }
        }

        for(int col = startCol; col <= endCol; col++)
        {
            CellFormat columnFormat = cvsheet.getColumnStyle(col);
            accumulateStyle(columnFormat);
        }

    }

    /**
     * Handles ranges that cover every column. Each row of the range that has a Cell object is
     * scanned: spanning rows as in scanRegion, other rows by reading the format of every column
     * from 0 up to maxCol - 1, occupied or not, with first and last row taken from the range.
     */
    public void scanRows(CellRange cellrange)
    {
        CVSheet cvsheet = view.getSheet2(view.getSelectedIndex());
        int i = cellrange.startRow;
        int j = cellrange.endRow;
        for(int k = i; k <= j; k++)
        {
            Cell cell = cvsheet.getCell2(k);
            if(cell != null)
            {
                short maxCol = view.getMaxColumn();
                if(cell.isSpanning())
                {
                    for(int l = cell.getFirstCol(); l <= cell.getLastCol(); l++)
                        if(cell.getValueAt(l) instanceof BlankStyleRef)
                        {
                            CellFormat cellformat = cvsheet.getCellFormatAt(k, l);
                            accumulateStyle(cellformat);
                            accumulateBorders(cellformat, k, l, l == 0, k == 0, l == maxCol, k == view.getMaxRow());
                        }

                    CellFormat rowFormat = cvsheet.getFormatFor(cell);
                    accumulateStyle(rowFormat);
                    accumulateBorders(rowFormat, k, 0, false, k == i, false, k == j);
                } else
                {
                    for(int col = 0; col < maxCol; col++)
                    {
                        CellFormat cellFormat = cvsheet.getCellFormatAt(k, col);
                        accumulateStyle(cellFormat);
                        accumulateBorders(cellFormat, k, col, col == 0, k == i, col == maxCol, k == j);
                    }

                }
            }
        }

    }

    /**
     * Handles ranges that cover every row by walking stored rows as in scanRegion, except that
     * spanning rows add no row format. Value cells judge their edges against the range's first and
     * last column and the sheet's first and last stored row. Each column style in the range then
     * feeds both accumulators as a row-0 cell that is first and last row at once.
     */
    public void scanColumnSpan(CellRange cellrange)
    {
        CVSheet cvsheet = view.getSheet2(view.getSelectedIndex());
        int i = cvsheet.getFirstRow();
        int j = cvsheet.getLastRow();
        short startCol = cellrange.startCol;
        short endCol = cellrange.endCol;
        for(int k = i; k <= j; k++)
        {
            Cell cell = cvsheet.getCell2(k);
            if(cell != null)
                if(cell.isSpanning())
                {
                    for(int l = cell.getFirstCol(); l <= cell.getLastCol(); l++)
                        if(cell.getValueAt(l) instanceof BlankStyleRef)
                        {
                            CellFormat blankFormat = cvsheet.getCellFormatAt(k, l);
                            accumulateStyle(blankFormat);
                            accumulateBorders(blankFormat, k, l, l == 0, k == 0, l == view.getMaxColumn(), k == view.getMaxRow());
                        }

                } else
                {
                    for(int col = startCol; col <= endCol; col++)
                        if(cell.getValueAt(col) != null)
                        {
                            CellFormat valueFormat = cvsheet.getCellFormatAt(k, col);
                            accumulateStyle(valueFormat);
                            accumulateBorders(valueFormat, k, col, col == startCol, k == i, col == endCol, k == j);
                        }

                }
        }

        for(int col = startCol; col <= endCol; col++)
        {
            CellFormat columnFormat = cvsheet.getColumnStyle(col);
            accumulateStyle(columnFormat);
            accumulateBorders(columnFormat, 0, col, col == startCol, true, col == endCol, true);
        }

    }

    /**
     * Visits every cell of the rectangle, empty or not, with edges judged against the range.
     * Example: for rows 2..3 and columns 1..2, cell (2,1) is first row and first column, cell
     * (3,2) is last row and last column, and cell (2,2) is first row and last column.
     */
    public void scanCells(CellRange cellrange)
    {
        CVSheet cvsheet = view.getSheet2(view.getSelectedIndex());
        int i = cellrange.startRow;
        short startCol = cellrange.startCol;
        int j = cellrange.endRow;
        short endCol = cellrange.endCol;
        for(int k = i; k <= j; k++)
        {
            for(int l = startCol; l <= endCol; l++)
            {
                CellFormat cellformat = cvsheet.getCellFormatAt(k, l);
                accumulateStyle(cellformat);
                accumulateBorders(cellformat, k, l, l == startCol, k == i, l == endCol, k == j);
            }

        }

    }

    /**
     * Seeds the summary fields from the top-left cell of the given range using the same reads
     * accumulateStyle and accumulateBorders later compare against, so both sides must stay in step
     * if a field or its source changes.
     */
    public void loadAnchor(CellRange cellrange)
    {
        CVSheet cvsheet = view.getSheet2(view.getSelectedIndex());
        CellFormat cellformat = cvsheet.getCellFormatAt(cellrange.startRow, cellrange.startCol);
        styleBits = cellformat.flags & 0x3f800000;
        textFlags = cellformat.getHorizontalAlignment();
        borderMask = cellformat.flags & 0x780000;
        leftEdgeFlag = toBit(cellformat.isJustified());
        topEdgeFlag = toBit(cellformat.isWrapText());
        bottomEdgeFlag = toBit(cellformat.isShrinkToFit());
        colorMask = cellformat.flags & 0x80020000;
        numFormat = cellformat.getRotation();
        // When fillGreen is 1, fillBlue goes to sideStyleA and fillRed to sideStyleB;
        // accumulateStyle makes the same choice for each compared cell.
        sideFlag = cellformat.fillGreen;
        if(cellformat.fillGreen == 1)
        {
            sideStyleA = cellformat.fillBlue;
            sideStyleB = cellformat.fillRed;
        } else
        {
            sideStyleA = cellformat.fillRed;
            sideStyleB = cellformat.fillBlue;
        }
        diagUpFlag = toBit(cellformat.isLocked());
        diagDownFlag = toBit(cellformat.isHidden());
        xfIndex = cellformat.fontIndex;
        // Font fields come from the style set's font descriptor found by the cell's formatIndex.
        FontDescriptor fontdescriptor = view.styleSet.getFontDescriptor(cellformat.formatIndex);
        fontColor = fontdescriptor.color;
        fontName = fontdescriptor.fontName;
        fontSizePt = fontdescriptor.fontSize;
        fontIndex = fontdescriptor.getUnderline();
        fillFlag = toBit(fontdescriptor.isBold());
        patternFlag = toBit(fontdescriptor.isItalic());
        shadowFlag = toBit(fontdescriptor.isStrikethrough());
        colorFlag = toBit(fontdescriptor.isSubscript());
        fontFlag = toBit(fontdescriptor.isSuperscript());
        int i = cellrange.startRow;
        int j = cellrange.endRow;
        short startCol = cellrange.startCol;
        short endCol = cellrange.endCol;
        // Each edge helper leaves its answer in styleCode and styleValue, so the pair is copied
        // before the next call. These pairings (accumulateLeftEdge into topStyle/topColor,
        // accumulateTopEdge into leftStyle/leftColor, and so on) are the ones accumulateBorders
        // compares, and they must change together.
        accumulateLeftEdge(cellformat, i, startCol);
        topStyle = styleCode;
        topColor = styleValue;
        accumulateTopEdge(cellformat, i, startCol);
        leftStyle = styleCode;
        leftColor = styleValue;
        // The two trailing edges are read from the range's bottom-right cell, not the anchor.
        CellFormat endFormat = view.getSheet2(view.getSelectedIndex()).getCellFormatAt(j, endCol);
        accumulateRightEdge(endFormat, j, endCol);
        bottomStyle = styleCode;
        bottomColor = styleValue;
        accumulateBottomEdge(endFormat, j, endCol);
        rightStyle = styleCode;
        rightColor = styleValue;
        // The pair compared in the last step of accumulateBorders, plus fillPattern, which that
        // step may merge rather than mark.
        indentLevel = cellformat.diagonalBorderColor;
        indentFlag = cellformat.diagonalBorder;
        shrinkMode = cellformat.fillPattern;
        CVSheet columnSheet = view.getSheet2(view.getSelectedIndex());
        innerVStyle = 0;
        innerVColor = 0;
        int k = cellrange.startRow;
        short firstCol = cellrange.startCol;
        short lastCol = cellrange.endCol;
        // Only ranges wider than one column seed innerHStyle and innerHColor, from the first
        // cell's bottom border pair; otherwise they keep whatever they held, which is 0 on a new
        // summary.
        if(lastCol - firstCol > 0)
        {
            CellFormat firstFormat = columnSheet.getCellFormatAt(k, firstCol);
            innerHStyle = firstFormat.bottomBorderColor;
            innerHColor = firstFormat.bottomBorder;
        }
        CVSheet rowSheet = view.getSheet2(view.getSelectedIndex());
        innerVStyle = 0;
        innerVColor = 0;
        int l = cellrange.startRow;
        int i1 = cellrange.endRow;
        short col = cellrange.startCol;
        // Ranges taller than one row seed innerVStyle and innerVColor from the first cell's right
        // border pair; otherwise both stay at the 0 set just above.
        if(i1 - l > 0)
        {
            CellFormat firstFormat = rowSheet.getCellFormatAt(l, col);
            innerVStyle = firstFormat.rightBorderColor;
            innerVColor = firstFormat.rightBorder;
        }
    }

    // Any value that differs from the one collected so far is replaced by its "mixed" marker.
    private void accumulateStyle(CellFormat cellformat)
    {
        // Markers are -1 for masked bits and codes and 2 for the 0/1 flags made by toBit, and the
        // guard stops further comparisons once a field is marked. Example: anchor wrap text off
        // gives topEdgeFlag 0; a later cell with wrap on gives 1, so topEdgeFlag becomes 2 and
        // stays there.
        if(styleBits != -1 && (cellformat.flags & 0x3f800000) != styleBits)
            styleBits = -1;
        if(textFlags != -1 && cellformat.getHorizontalAlignment() != textFlags)
            textFlags = -1;
        if(borderMask != -1 && (cellformat.flags & 0x780000) != borderMask)
            borderMask = -1;
        if(topEdgeFlag != 2 && toBit(cellformat.isWrapText()) != topEdgeFlag)
            topEdgeFlag = 2;
        if(bottomEdgeFlag != 2 && toBit(cellformat.isShrinkToFit()) != bottomEdgeFlag)
            bottomEdgeFlag = 2;
        if(leftEdgeFlag != 2 && toBit(cellformat.isJustified()) != leftEdgeFlag)
            leftEdgeFlag = 2;
        if(colorMask != -1 && (cellformat.flags & 0x80020000) != colorMask)
            colorMask = -1;
        if(numFormat != -1 && cellformat.getRotation() != numFormat)
            numFormat = -1;
        if(sideFlag != -1 && sideFlag != cellformat.fillGreen)
            sideFlag = -1;
        // Mirrors loadAnchor: for a cell whose fillGreen is 1, sideStyleA is compared with
        // fillBlue and sideStyleB with fillRed.
        if(cellformat.fillGreen == 1)
        {
            if(sideStyleA != -1 && sideStyleA != cellformat.fillBlue)
                sideStyleA = -1;
            if(sideStyleB != -1 && sideStyleB != cellformat.fillRed)
                sideStyleB = -1;
        } else
        {
            if(sideStyleA != -1 && sideStyleA != cellformat.fillRed)
                sideStyleA = -1;
            if(sideStyleB != -1 && sideStyleB != cellformat.fillBlue)
                sideStyleB = -1;
        }
        if(diagUpFlag != 2 && diagUpFlag != toBit(cellformat.isLocked()))
            diagUpFlag = 2;
        if(diagDownFlag != 2 && diagDownFlag != toBit(cellformat.isHidden()))
            diagDownFlag = 2;
        if(xfIndex != -1 && xfIndex != cellformat.fontIndex)
            xfIndex = -1;
        // Font attributes are compared through the font descriptor of each cell's formatIndex;
        // fontColor uses 56 as its marker and fontSizePt uses -1.
        FontDescriptor fontdescriptor = view.styleSet.getFontDescriptor(cellformat.formatIndex);
        if(fontColor != 56 && fontColor != fontdescriptor.color)
            fontColor = 56;
        if(fontName != "" && fontName != fontdescriptor.fontName)
            fontName = "";
        if(fontSizePt != -1F && fontSizePt != fontdescriptor.fontSize)
            fontSizePt = -1F;
        if(fontIndex != -1 && fontIndex != fontdescriptor.getUnderline())
            fontIndex = -1;
        if(fillFlag != 2 && fillFlag != toBit(fontdescriptor.isBold()))
            fillFlag = 2;
        if(patternFlag != 2 && patternFlag != toBit(fontdescriptor.isItalic()))
            patternFlag = 2;
        if(shadowFlag != 2 && shadowFlag != toBit(fontdescriptor.isStrikethrough()))
            shadowFlag = 2;
        if(colorFlag != 2 && colorFlag != toBit(fontdescriptor.isSubscript()))
            colorFlag = 2;
        if(fontFlag != 2 && fontFlag != toBit(fontdescriptor.isSuperscript()))
            fontFlag = 2;
    }

    // Border values that differ are marked as mixed (color 56, style 83).
    private void accumulateBorders(CellFormat cellformat, int row, int col, boolean firstCol, boolean firstRow, boolean lastCol, boolean lastRow)
    {
        // In the column direction, a first-column cell's accumulateLeftEdge result is compared
        // with topStyle/topColor, a last-column cell's accumulateRightEdge result with
        // bottomStyle/bottomColor, and other border pairs with innerHStyle/innerHColor. A mismatch
        // sets the Style field to 56 and the Color field to 83, and most guards test the Color
        // field for 83.
        if(firstCol)
        {
            accumulateLeftEdge(cellformat, row, col);
            if(topColor != 83 && (topStyle != styleCode || topColor != styleValue))
            {
                topStyle = 56;
                topColor = 83;
            }
            // A cell that is both first and last column, as in a one-column range, checks both
            // outer edges and skips the inner comparison.
            if(lastCol)
            {
                accumulateRightEdge(cellformat, row, col);
                if(bottomColor != 83 && (bottomStyle != styleCode || bottomColor != styleValue))
                {
                    bottomStyle = 56;
                    bottomColor = 83;
                }
            } else
            if(innerHColor != 83 && (innerHStyle != cellformat.bottomBorderColor || innerHColor != cellformat.bottomBorder))
            {
                innerHStyle = 56;
                innerHColor = 83;
            }
        } else
        if(lastCol)
        {
            if(innerHColor != 83 && (innerHStyle != cellformat.topBorderColor || innerHColor != cellformat.topBorder))
            {
                innerHStyle = 56;
                innerHColor = 83;
            }
            accumulateRightEdge(cellformat, row, col);
            if(bottomColor != 83 && (bottomStyle != styleCode || bottomColor != styleValue))
            {
                bottomStyle = 56;
                bottomColor = 83;
            }
        } else
        {
            // A middle column compares both its top and bottom border pairs with the inner pair.
            if(innerHColor != 83 && (innerHStyle != cellformat.topBorderColor || innerHColor != cellformat.topBorder))
            {
                innerHStyle = 56;
                innerHColor = 83;
            }
            if(innerHColor != 83 && (innerHStyle != cellformat.bottomBorderColor || innerHColor != cellformat.bottomBorder))
            {
                innerHStyle = 56;
                innerHColor = 83;
            }
        }
        // The row direction mirrors this. The first row compares accumulateTopEdge with
        // leftStyle/leftColor, the last row compares accumulateBottomEdge with
        // rightStyle/rightColor, and other rows compare left or right border pairs with
        // innerVStyle/innerVColor.
        if(firstRow)
        {
            accumulateTopEdge(cellformat, row, col);
            if(leftColor != 83 && (leftStyle != styleCode || leftColor != styleValue))
            {
                leftStyle = 56;
                leftColor = 83;
            }
            if(lastRow)
            {
                accumulateBottomEdge(cellformat, row, col);
                if(rightStyle != styleCode || rightColor != styleValue)
                {
                    rightStyle = 56;
                    rightColor = 83;
                }
            } else
            if(innerVColor != 83 && (innerVStyle != cellformat.rightBorderColor || innerVColor != cellformat.rightBorder))
            {
                innerVStyle = 56;
                innerVColor = 83;
            }
        } else
        if(lastRow)
        {
            if(innerVColor != 83 && (innerVStyle != cellformat.leftBorderColor || innerVColor != cellformat.leftBorder))
            {
                innerVStyle = 56;
                innerVColor = 83;
            }
            accumulateBottomEdge(cellformat, row, col);
            if(rightStyle != styleCode || rightColor != styleValue)
            {
                rightStyle = 56;
                rightColor = 83;
            }
        } else
        {
            if(innerVColor != 83 && (innerVStyle != cellformat.leftBorderColor || innerVColor != cellformat.leftBorder))
            {
                innerVStyle = 56;
                innerVColor = 83;
            }
            if(innerVColor != 83 && (innerVStyle != cellformat.rightBorderColor || innerVColor != cellformat.rightBorder))
            {
                innerVStyle = 56;
                innerVColor = 83;
            }
        }
        // Any difference in diagonalBorderColor, diagonalBorder or fillPattern marks indentLevel
        // 56 and indentFlag 83; because the guard then holds, shrinkMode is merged only at that
        // first difference. Example: shrinkMode 1 meeting fillPattern 2 becomes 3, shrinkMode 0
        // takes the cell's pattern, and other values are kept.
        if(indentFlag != 83 && (indentLevel != cellformat.diagonalBorderColor || indentFlag != cellformat.diagonalBorder || shrinkMode != cellformat.fillPattern))
        {
            indentLevel = 56;
            indentFlag = 83;
            if((shrinkMode == 1 || shrinkMode == 2) && (cellformat.fillPattern == 1 || cellformat.fillPattern == 2 || cellformat.fillPattern == 3))
                shrinkMode = 3;
            else
            if(shrinkMode == 0)
                shrinkMode = cellformat.fillPattern;
        }
    }

    /**
     * Leaves the cell's topBorderColor/topBorder pair in styleCode/styleValue, replaced by the
     * bottom border pair of the cell one column left when that border is non-zero and
     * RangeUtils.areCompatible(neighbor, own) returns true. Column 0 has no neighbor and keeps its
     * own pair.
     */
    private void accumulateLeftEdge(CellFormat cellformat, int i, int j)
    {
        styleCode = cellformat.topBorderColor;
        styleValue = cellformat.topBorder;
        int k = j - 1;
        if(k >= 0)
        {
            CellFormat neighbor = view.getSheet2(view.getSelectedIndex()).getCellFormatAt(i, k);
            if(neighbor.bottomBorder != 0 && RangeUtils.areCompatible(neighbor.bottomBorder, styleValue))
            {
                styleCode = neighbor.bottomBorderColor;
                styleValue = neighbor.bottomBorder;
            }
        }
    }

    /**
     * Same pattern, using the cell's left border pair and the right border pair of the cell one
     * row above; row 0 keeps its own pair.
     */
    private void accumulateTopEdge(CellFormat cellformat, int i, int j)
    {
        styleCode = cellformat.leftBorderColor;
        styleValue = cellformat.leftBorder;
        int k = i - 1;
        if(k >= 0)
        {
            CellFormat neighbor = view.getSheet2(view.getSelectedIndex()).getCellFormatAt(k, j);
            if(neighbor.rightBorder != 0 && RangeUtils.areCompatible(neighbor.rightBorder, styleValue))
            {
                styleCode = neighbor.rightBorderColor;
                styleValue = neighbor.rightBorder;
            }
        }
    }

    /**
     * Starts from the cell's bottom border pair and checks the cell one column right, up to the
     * sheet's maximum column. Unlike the left and top helpers, the neighbor's non-zero top border
     * wins when areCompatible(own, neighbor) returns false.
     */
    private void accumulateRightEdge(CellFormat cellformat, int i, int j)
    {
        styleCode = cellformat.bottomBorderColor;
        styleValue = cellformat.bottomBorder;
        int k = j + 1;
        if(k <= view.getMaxColumn())
        {
            CellFormat neighbor = view.getSheet2(view.getSelectedIndex()).getCellFormatAt(i, k);
            if(neighbor.topBorder != 0 && !RangeUtils.areCompatible(styleValue, neighbor.topBorder))
            {
                styleCode = neighbor.topBorderColor;
                styleValue = neighbor.topBorder;
            }
        }
    }

    /**
     * Same as accumulateRightEdge, using the right border pair and the left border pair of the
     * cell one row below, up to the sheet's maximum row.
     */
    private void accumulateBottomEdge(CellFormat cellformat, int i, int j)
    {
        styleCode = cellformat.rightBorderColor;
        styleValue = cellformat.rightBorder;
        int k = i + 1;
        if(k <= view.getMaxRow())
        {
            CellFormat neighbor = view.getSheet2(view.getSelectedIndex()).getCellFormatAt(k, j);
            if(neighbor.leftBorder != 0 && !RangeUtils.areCompatible(styleValue, neighbor.leftBorder))
            {
                styleCode = neighbor.leftBorderColor;
                styleValue = neighbor.leftBorder;
            }
        }
    }

    /**
     * Maps true to 1 and false to 0, leaving 2 free as the mixed marker for flag fields.
     */
    private static int toBit(boolean flag)
    {
        return !flag ? 0 : 1;
    }
}
