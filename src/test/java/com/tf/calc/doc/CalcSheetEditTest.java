package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.edit.AutoFillSequence;
import com.tf.calc.doc.edit.BlockValue;
import com.tf.calc.doc.edit.FunctionArgTable;
import com.tf.calc.doc.edit.StyledText;
import com.tf.cvcalc.doc.AutoFilterColumn;
import com.tf.cvcalc.doc.NamedValue;
import com.tf.cvcalc.doc.SizeRangeTable;
import com.tf.cvcalc.doc.util.BorderApplier;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.Selection2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Edits of a sheet as the editor makes them: find and replace, fill, merge, border, filter. */
@RunWith(RobolectricTestRunner.class)
public class CalcSheetEditTest {

    private CalcWorkbook book;
    private CalcSheet sheet;

    @Before
    public void setUp() {
        book = new CalcWorkbook();
        book.createSheets(1);
        sheet = (CalcSheet) book.getSheet(0);
    }

    private void text(int row, int col, String text) {
        sheet.setRichTextAt(row, col, new RichText(text), (short) 0);
    }

    /** As the editor's find bar replaces: move to the next match, replace in the active cell. */
    @Test
    public void replaceChangesTheMatchingCellsOnly() throws Exception {
        text(0, 0, "apple pie");
        text(1, 0, "banana");
        text(2, 0, "Pineapple");
        sheet.setDoubleAt(3, 0, 12, (short) 0);
        Sheet found = (Sheet) book.getSheet(0);
        for (int i = 0; i < 4; i++) {
            if (found.find(true, (byte) 0, false, false, "apple", 3, 0)) {
                assertTrue(found.isFound(found.getSelection().getActiveRow(), 0, (byte) 0, false, false, "apple"));
                found.replace(true, false, false, "apple", "pear", 3, 0, false);
            }
        }
        assertEquals("pear pie", sheet.getTextValue(0, 0));
        assertEquals("banana", sheet.getTextValue(1, 0));
        assertEquals("Pinepear", sheet.getTextValue(2, 0));

        // A whole-cell replace leaves a cell that only holds the word; a number stays a number.
        found.gotoCell(1, 0);
        found.replace(true, false, true, "ban", "x", 3, 0, false);
        assertEquals("banana", sheet.getTextValue(1, 0));
        found.gotoCell(3, 0);
        found.replace(true, false, false, "2", "5", 3, 0, false);
        assertEquals(15.0, sheet.getNumber(3, 0), 0);
    }

    /**
     * The fill handle's series, with the arguments AutoFillHelper passes: not done (false), the
     * source is one cell or not, no values flag, no repeat.
     */
    @Test
    public void seriesAreFilledFromNumbersAndDayNames() {
        FunctionArgTable table = new FunctionArgTable();
        BlockValue number = new BlockValue(2, null);
        Object[] numbers = table.evaluateArray(new Object[] {1.0, 2.0},
                new BlockValue[] {number, number}, 5, false, false, false, false);
        for (int i = 0; i < 5; i++) {
            assertEquals(i + 1.0, ((Double) numbers[i]).doubleValue(), 0);
        }
        // One number alone is copied.
        Object[] copies = table.evaluateArray(new Object[] {7.0}, new BlockValue[] {number}, 3, false, true, false, false);
        assertEquals(7.0, ((Double) copies[2]).doubleValue(), 0);

        Object[] days = table.evaluateArray(new Object[] {new StyledText("Mon", null)},
                new BlockValue[] {AutoFillSequence.toBlock(table, "Mon")}, 3, false, true, false, false);
        assertEquals("Mon", String.valueOf(days[0]));
        assertEquals("Tue", days[1]);
        assertEquals("Wed", days[2]);
    }

    /** A fill from "MON" does not change the day list that a later fill from "Mon" uses. */
    @Test
    public void upperCaseFillLeavesTheDayListAsItWas() {
        FunctionArgTable table = new FunctionArgTable();
        AutoFillSequence.toBlock(table, "MON");
        Object[] days = table.evaluateArray(new Object[] {new StyledText("Mon", null)},
                new BlockValue[] {AutoFillSequence.toBlock(table, "Mon")}, 2, false, true, false, false);
        assertEquals("Tue", days[1]);
    }

    /** Merge as MergeCellsAction does, then an outline border as BorderAction's preset 10. */
    @Test
    public void rangeIsMergedAndBordered() {
        text(1, 1, "title");
        CellRange range = new CellRange(1, 1, 2, 2);
        Selection2 selection = new Selection2(0, range);
        BorderApplier merge = new BorderApplier(sheet);
        merge.setCellFlags(true, 16777216, true, (byte) 0, false, 0, true, true, false, false, false, false, true, (short) 0);
        sheet.layout2.applyFormatBatch(selection, merge, true);
        assertEquals(range, sheet.getMergedRange(2, 2));
        assertEquals("title", sheet.getTextValue(1, 1));

        sheet.setSelection(new Selection2(0, new CellRange(4, 1, 5, 2)));
        BorderApplier border = new BorderApplier(sheet);
        byte color = 8;
        byte style = 1;
        border.setSideStyles(true, color, style, true, color, style, true, color, style, true, color, style,
                false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
        border.applyDefaultStyle();
        CellFormat topLeft = sheet.getCellFormat(4, 1);
        CellFormat bottomRight = sheet.getCellFormat(5, 2);
        assertEquals(style, topLeft.topBorder);
        assertEquals(style, topLeft.leftBorder);
        assertEquals(0, topLeft.rightBorder);
        assertEquals(style, bottomRight.bottomBorder);
        assertEquals(style, bottomRight.rightBorder);
        assertEquals(0, bottomRight.topBorder);
        assertEquals(0, sheet.getCellFormat(3, 1).bottomBorder);
    }

    /**
     * BorderAction's outline on whole columns keeps a column's own width, and on a block from the
     * middle row down to the last row it leaves the cells above as they were.
     */
    @Test
    public void wholeColumnsAndLowerBlocksAreBordered() {
        text(0, 3, "keep");
        sheet.getCellDataModel().setSize(3, 3, (short) 3000);
        int last = sheet.getLimits().getMaxRow();
        CellRange[] ranges = {new CellRange(0, 3, last, 4), new CellRange(last / 2, 3, last, 4)};
        byte color = 8;
        byte style = 1;
        for (int i = 0; i < ranges.length; i++) {
            sheet.setSelection(new Selection2(0, ranges[i]));
            BorderApplier border = new BorderApplier(sheet);
            border.setSideStyles(true, color, style, true, color, style, true, color, style, true, color, style,
                    false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, false, (byte) 0);
            border.applyDefaultStyle();
        }
        assertEquals(3000, sheet.getCellDataModel().findRange(3).getSize());
        assertEquals(style, sheet.getCellFormat(0, 3).topBorder);
        assertEquals("keep", sheet.getTextValue(0, 3));
    }

    /** The size dialog hides a column through getOrSplitRange; of columns sharing a width only that one goes. */
    @Test
    public void aColumnOfAWidthRangeIsHiddenAlone() {
        SizeRangeTable columns = sheet.getCellDataModel();
        columns.setSize(0, 4, (short) 3000);
        columns.getOrSplitRange(2).setHidden(true);
        for (int col = 0; col <= 4; col++) {
            assertEquals(col == 2, columns.findRange(col).isHidden());
        }
    }

    /** AutoFilterToggleAction puts the filter on the used range; a value picked in a column hides the other rows. */
    @Test
    public void rowsAreFilteredByAColumnValue() {
        text(0, 0, "name");
        text(0, 1, "kind");
        String[] kinds = {"fruit", "veg", "fruit"};
        for (int row = 1; row <= 3; row++) {
            text(row, 0, "item" + row);
            text(row, 1, kinds[row - 1]);
        }
        sheet.dataSource = new RowArray(sheet, new CellRange(0, 0, 3, 1), true);
        // The side list offers the column's distinct values; the user picks one.
        AutoFilterColumn kind = sheet.dataSource.getColumnAt(1);
        Object[] values = kind.getUniqueValues().items;
        Object fruit = null;
        for (int i = 0; i < values.length; i++) {
            if ("fruit".equals(((NamedValue) values[i]).key)) {
                fruit = values[i];
            }
        }
        assertEquals(2, values.length);
        kind.filterByValue(fruit);

        assertFalse(sheet.isRowHidden(1));
        assertTrue(sheet.isRowHidden(2));
        assertFalse(sheet.isRowHidden(3));
        assertTrue(sheet.dataSource.hasActiveFilter());
    }
}
