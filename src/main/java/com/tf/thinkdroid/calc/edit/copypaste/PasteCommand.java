/*
 * Pastes text separated by tabs and newlines into a sheet. execute reads the sheet and exactly one
 * selected range from the params, and computeTargetArea measures the text grid starting at that
 * range's top-left cell. validatePasteFit then fits the grid to the selection through correctRange
 * and rejects protected cells, and validateNoCollide rejects targets that cut through shapes.
 * pasteText writes cell by cell between beginRangeUpdate and endRangeUpdate, an optional undo edit
 * is committed and a "cellDataCopyPasted" event goes to the editor. The fields target and
 * rangeAction are set during validation and read by the write.
 */
package com.tf.thinkdroid.calc.edit.copypaste;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.RangeEntryList;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.undo.TextPasteUndoEdit;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;

import java.util.StringTokenizer;

public final class PasteCommand
{
    protected CalcEditorActivity editor;
    protected CalcSheet sheet;
    protected CellRange[] ranges;
    /**
     * Set first from the size of the text, then replaced inside validatePasteFit by the corrected
     * range that is actually written.
     */
    protected CellRange target;
    /**
     * Selection over the final target, passed to beginRangeUpdate and endRangeUpdate, and its
     * ranges are sent with the change event.
     */
    protected Selection2 rangeAction;
    private String text;
    /**
     * Created only when the params are enabled, and stays null otherwise.
     */
    public TextPasteUndoEdit undoEdit;


    public PasteCommand(CalcEditorActivity editor, String text)
    {
        this.editor = editor;
        this.text = text;
    }


    /**
     * Returns false only when an exception is thrown. A paste rejected by any validation step
     * still returns true but changes nothing.
     */
    public final boolean execute(CommandParams params)
    {
        boolean executed = true;

        try
        {
            this.sheet = (CalcSheet) params.getProperty("sheet");
            this.ranges = (CellRange[]) params.getProperty("ranges");
            // Only a single selected range can be pasted into. A null or multi-range selection
            // skips every later step.
            boolean canPaste = (this.ranges != null) && (this.ranges.length == 1);

            if (canPaste)
            {
                this.target = this.computeTargetArea(this.text, this.ranges[0].startRow,
                                                                this.ranges[0].startCol);
                // Besides returning the result, validatePasteFit overwrites this.target, so the
                // Selection2 built below covers the corrected range rather than the raw text size.
                canPaste = this.validatePasteFit(this.ranges[0], this.target);

                if (canPaste)
                {
                    this.rangeAction = new Selection2(CoordinateUtil.getSheetBounds(this.sheet), this.target);
                    canPaste = this.validateNoCollide(this.target);
                }
            }

            if (canPaste)
            {
                if (params.enabled)
                {
                    // Built before invalidate and the write, so it is constructed while the cells
                    // still hold their old contents.
                    this.undoEdit = new TextPasteUndoEdit(this.editor, this.sheet, this.target, this.text);
                }

                this.sheet.layout2.invalidate(this.target);
                this.sheet.beginRangeUpdate(this.rangeAction);

                // keep the active cell at the same offset inside the pasted range
                Selection2 selection = this.sheet.getSelection();
                int activeRow = selection.getActiveRow();
                int activeCol = selection.getActiveColumn();
                CellRange activeRange = selection.getActiveRange();
                int rowOffset = activeRow - activeRange.startRow;
                int colOffset = activeCol - activeRange.startCol;
                CellRange pasteRange = this.rangeAction.getActiveRange();
                // Example: an active cell at row 5, column 3 in a range starting at row 4, column
                // 2 gives offsets 1 and 1. For a paste range from row 10, column 0 to row 10,
                // column 5, the row is min(10, 11) = 10 and the column is min(5, 1) = 1. The min
                // keeps the active cell inside the paste range.
                this.rangeAction.setActiveRow(Math.min(pasteRange.endRow, rowOffset + pasteRange.startRow));
                this.rangeAction.setActiveColumn(Math.min(pasteRange.endCol, colOffset + pasteRange.startCol));

                this.pasteText(this.text, this.target);
                this.sheet.endRangeUpdate(this.rangeAction);

                // Null when params were disabled, so nothing is committed.
                if (this.undoEdit != null)
                {
                    this.undoEdit.commit();
                }

                CVMutableEvent event = CVMutableEvent.create(this.sheet, "cellDataCopyPasted", null, this.rangeAction.getSelectedRanges());
                this.editor.propertyChange(event);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            executed = false;
        }

        return executed;
    }


    /**
     * Walks the tokens with the delimiters kept. Each tab moves one column right, and each newline
     * moves one row down and records the widest column reached. Example: "a\tb\nc" from (0,0) ends
     * with row 1 and widest column 1, giving (0,0) to (1,1). Empty or null text returns null.
     */
    private CellRange computeTargetArea(String text, int startRow, short startCol)
    {
        if ((text == null) || (text.length() == 0))
        {
            return null;
        }

        boolean learBuffer = false;
        String tempString = null;
        String token = null;
        int targetStartRow = startRow;
        short targetStartCol = startCol;
        int targetEndRow = -1;
        int targetEndCol = -1;
        int column = startCol;
        int row = startRow;
        StringTokenizer st = new StringTokenizer(text, "\n\t", true);

        while (st.hasMoreTokens())
        {
            token = st.nextToken();

            // Once the running row or column equals the sheet's maximum, the next token makes the
            // method return null, so text that reaches the sheet limits is not measured.
            if (row == this.sheet.getLimits().getMaxRow() || column == this.sheet.getLimits().getMaxColumn())
            {
                return null;
            }

            if (token.compareTo("\t") == 0)
            {
                column++;
            }
            else if (token.compareTo("\n") == 0)
            {
                // On the first line targetEndCol is still -1, so the comparison is needed only
                // from the second newline on, where it keeps the widest line.
                if (row != startRow)
                {
                    column = Math.max(column, targetEndCol);
                }

                row++;
                learBuffer = true;
                targetEndCol = column;
                tempString = null;
                column = startCol;
            }
            else
            {
                tempString = token;
            }
        }

        // token holds the last token here. Non-empty text always yields at least one token,
        // because delimiters are returned as tokens.
        if (!token.equals("\n"))
        {
            if (row == startRow)
            {
                targetEndCol = column;
            }
            else
            {
                targetEndCol = Math.max(column, targetEndCol);
            }
        }

        // A trailing newline leaves row one past the last line of text, so the end row steps back.
        // Example: "a\n" gives (0,0) to (0,0). tempString is reset at each newline, so any text
        // after the last newline keeps the row.
        targetEndRow = (learBuffer == true && tempString == null) ? row - 1 : row;
        targetEndCol = (targetEndCol == -1) ? column : targetEndCol;
        return new CellRange(true, targetStartRow, true, targetStartCol, true, targetEndRow, true, targetEndCol);
    }


    /**
     * A multi-cell selection must be at least as large as the text grid in both dimensions. A
     * single-cell selection skips that check and lets the text size decide the area. The corrected
     * range then replaces this.target, and the paste is refused if the sheet protection reports it
     * as protected.
     */
    private boolean validatePasteFit (CellRange sourceRange, CellRange targetRange)
    {
        if (!sourceRange.isSingleCell()) {
            if ((sourceRange.getRowCount() > targetRange.getRowCount())
                    || (sourceRange.getColumnCount() > targetRange.getColumnCount()))
            {
                return false;
            }
        }

        this.target = this.correctRange(sourceRange, targetRange);

        if (this.sheet.protection.isProtected(this.target))
        {
            return false;
        }

        return true;
    }


    private boolean validateNoCollide(CellRange targetRange)
    {
        // The paste is allowed only when every shape intersecting the target lies wholly inside
        // it. For example, 3 intersecting shapes of which 2 are contained means one crosses the
        // edge, and the result is false.
        RangeEntryList shapes = this.sheet.getShapeList().findIntersecting(targetRange);
        RangeEntryList shapes2 = shapes.findContainedIn(targetRange);
        boolean nocollide = false;

        if (shapes.items.size() == shapes2.items.size())
        {
            nocollide = true;
        }

        return nocollide;
    }


    /**
     * After validatePasteFit, a multi-cell source is never larger than the text grid. A one-row
     * selection keeps its own columns but takes the text's row count: selection row 1, columns 1
     * to 3, with a 3-row text gives rows 1 to 3, columns 1 to 3. A one-column selection takes the
     * text's column count in the same way. Any other multi-cell selection clips the paste to
     * itself.
     */
    private CellRange correctRange(CellRange src, CellRange trg)
    {
        CellRange range;

        if (src.isSingleCell() || src.getRowCount() > trg.getRowCount() || src.getColumnCount() > trg.getColumnCount())
        {
            range = trg;
        }

        else if (src.getRowCount() == 1 && src.getColumnCount() <= trg.getColumnCount())
        {
            range = new CellRange(src.startRow, src.startCol, (trg.getRowCount() + src.startRow - 1), src.endCol);
        }

        else if (src.getColumnCount() == 1 && src.getRowCount() <= trg.getRowCount())
        {
            range = new CellRange(src.startRow, src.startCol, src.endRow, (trg.getColumnCount() + src.startCol - 1));
        }

        else range = src;

        return range;
    }


    /**
     * Makes a second pass over the same tokens, now bounded by the corrected range. A text token
     * is held in cellValue until the next delimiter writes it to the current cell. A delimiter
     * that follows another delimiter writes an empty cell instead.
     */
    private void pasteText(String text, CellRange range)
    {
        if ((text == null) || (text.length() == 0))
        {
            return;
        }

        StringTokenizer st = new StringTokenizer(text, "\n\t", true);
        boolean isPrevTab = false;
        String cellValue = null;
        String cellDelimiter = null;
        int row = range.startRow;
        int column = range.startCol;
        int rangeEndRow = range.endRow;
        int rangeEndCol = range.endCol;
        boolean limitExceed = false;

        while (st.hasMoreTokens())
        {
            cellDelimiter = st.nextToken();
            countQuotes(cellDelimiter, '"');

            if (cellDelimiter.compareTo("\t") == 0) // this is tab
            {
                if (row <= rangeEndRow && column <= rangeEndCol)
                {
                    // The style index is read before the value is cleared and set back afterwards,
                    // so emptied cells keep their formatting.
                    short xfIndex = this.sheet.getCellStyleIndex(row, column);

                    // isPrevTab is true after any delimiter, so two delimiters in a row, or a tab
                    // with no text pending, empty the cell.
                    if (isPrevTab == true || cellValue == null)
                    {
                        this.sheet.setCellValue(row, column, (CellValue2) null);
                        this.sheet.setCellStyleIndex(row, column, xfIndex);
                    }
                    else
                    {
                        if (cellValue != null)
                        {
                            try
                            {
                                this.writeCell(row, column, cellValue);
                            }
                            catch (Exception ex)
                            {
                                // If entering the text throws, the cell is emptied and keeps its
                                // style, and the paste goes on.
                                this.sheet.setCellValue(row, column, (CellValue2) null);
                                this.sheet.setCellStyleIndex(row, column, xfIndex);
                            }
                        }

                        cellValue = null;
                    }
                }

                isPrevTab = true;
                column++;

                // Past the range's last column, the rest of the line is skipped up to its newline,
                // and writing resumes at the first column of the next row. Example: with columns 0
                // to 1, "a\tb\tc\n" writes a and b and drops c. Running past the last row ends the
                // paste.
                if (column > rangeEndCol)
                {
                    while (st.hasMoreTokens())
                    {
                        String temp = st.nextToken();

                        if (temp.compareTo("\n") == 0)
                        {
                            break ;
                        }
                    }

                    isPrevTab = true;
                    row++;
                    column = (short) range.startCol;

                    if (row > rangeEndRow)
                    {
                        limitExceed = true;
                        break ;
                    }
                }
            }
            else if (cellDelimiter.compareTo("\n") == 0) // this is line feed.
            {
                // A newline writes the pending value into the current cell when it is still inside
                // the range.
                if (row <= rangeEndRow && column <= rangeEndCol)
                {
                    short xfIndex = this.sheet.getCellStyleIndex(row, column);

                    if (isPrevTab == true)
                    {
                        this.sheet.setCellValue(row, column, (CellValue2) null);
                        this.sheet.setCellStyleIndex(row, column, xfIndex);
                    }
                    else
                    {
                        try
                        {
                            if (cellValue != null)
                            {
                                this.writeCell(row, column, cellValue);
                            }
                            else
                            {
                                this.writeCell(row, column, null);
                                this.sheet.setCellStyleIndex(row, column, xfIndex);
                            }
                        }
                        catch (Exception ex)
                        {
                            this.sheet.setCellValue(row, column, (CellValue2) null);
                            this.sheet.setCellStyleIndex(row, column, xfIndex);
                        }

                        cellValue = null;
                    }
                }

                isPrevTab = true;
                column++;

                // The columns from here to the range end on this row are emptied, keeping their
                // styles, so a short line does not leave old values to its right.
                if (column <= rangeEndCol)
                {
                    for (int i = column; i <= rangeEndCol; i++)
                    {
                        short colStyle = this.sheet.getCellStyleIndex(row, i);
                        this.sheet.setCellValue(row, i, (CellValue2) null);
                        this.sheet.setCellStyleIndex(row, i, colStyle);
                    }
                }

                row++;
                column = (short) range.startCol;

                if (row > rangeEndRow)
                {
                    isPrevTab = true;
                    limitExceed = true;
                    break ;
                }
            }
            else
            {
                isPrevTab = false;
                cellValue = cellDelimiter;
            }
        }

        // When the text ends inside the range, the final row is still unfinished.
        if (limitExceed == false)
        {
            // Text ending in a delimiter empties the current column through the range end on the
            // current row. After a final newline, that row is the one following the last written
            // row.
            if (isPrevTab == true && cellValue == null)
            {
                for (int i = column; i <= rangeEndCol; i++)
                {
                    short xfIndex = this.sheet.getCellStyleIndex(row, i);
                    this.sheet.setCellValue(row, i, (CellValue2) null);
                    this.sheet.setCellStyleIndex(row, i, xfIndex);
                }
            }
            else if (isPrevTab == false && cellValue != null)
            {
                try
                {
                    this.writeCell(row, column, cellValue);
                }
                catch (Exception ex)
                {
                    // If entering the final value fails, it is stored as a plain text value with
                    // the cell's existing style. Either way, the columns after it are then
                    // emptied.
                    CellValue2 cv = this.sheet.getCellValueFactory().createTextValue(cellValue);
                    short xfIndex = this.sheet.getCellStyleIndex(row, column);
                    this.sheet.setCellValueAndStyle(row, column, cv, xfIndex);
                }

                for (int i = column + 1; i <= rangeEndCol; i++)
                {
                    short xfIndex = this.sheet.getCellStyleIndex(row, i);
                    this.sheet.setCellValue(row, i, (CellValue2) null);
                    this.sheet.setCellStyleIndex(row, i, xfIndex);
                }
            }
        }
    }


    /**
     * Returns 0 for a null string.
     */
    private static int countQuotes(String str, char quote)
    {
        int cnt = 0;

        if (str != null)
        {
            int length = str.length();
            char[] chars = new char[length];
            str.getChars(0, length - 1, chars, 0);

            for (int i = 0; i < chars.length; i++)
            {
                if (chars[i] == '"')
                {
                    cnt++;
                }
            }
        }

        return cnt;
    }


    /**
     * Text is entered through the sheet's selection, so the active cell is moved to the target
     * first. After each write it stays on the cell just written.
     */
    private void writeCell(int row, int column, String text)
    {
        this.sheet.getSelection().moveActiveCell(row, column);
        this.sheet.enterText(this.sheet.getSelection(), text, false, null);
    }
}
