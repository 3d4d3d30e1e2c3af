/*
 * Builds a one-sheet book with "Name" in A1, 0.5 in B1 and "Next" in A2, gives it to a delegator,
 * and runs the delegator's cell actions on it. Each action works on the sheet's current selection,
 * so each test selects a range before it calls an action and then reads the cells back. The book
 * is rebuilt before each test, so edits do not carry over from one test to the next.
 */
package com.tf.thinkdroid.calc.edit.action.delegation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.thinkdroid.calc.CalcAndroidNoguiContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor's cell actions as the delegator runs them on a book: fonts, alignment, borders,
 * number formats, inserting and deleting, copy and paste.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionDelegatorTest {

    private CalcWorkbook book;
    private CalcSheet sheet;
    private ActionDelegator delegator;

    @Before
    public void setUp() {
        book = new CalcWorkbook();
        book.createSheets(1);
        sheet = (CalcSheet) book.getSheet(0);
        sheet.setRichTextAt(0, 0, new RichText("Name"), (short) 0);
        sheet.setDoubleAt(0, 1, 0.5, (short) 0);
        sheet.setRichTextAt(1, 0, new RichText("Next"), (short) 0);
        // The book is handed over after the delegator is made; the last test hands a fresh book to
        // the same delegator in the same way.
        delegator = ActionDelegator.create$(CalcAndroidNoguiContext.create$(null));
        delegator.setBook(book);
    }

    private void select(int row1, int col1, int row2, int col2) {
        // Replaces the sheet's selection with one range from (row1, col1) to (row2, col2), both
        // corners included; the delegator's actions below read this selection.
        sheet.setSelection(new Selection2(sheet.getSheetIndex(), new CellRange[] { new CellRange(row1, col1, row2, col2) }));
    }

    @Test
    public void fontAlignmentAndBordersGoToTheSelectedCells() {
        select(0, 0, 0, 1);
        // As the asserts show, action 2 turns bold on for both selected cells, and the second call
        // turns it off again.
        delegator.doFontMisc(2);
        assertTrue(sheet.getFontFor(sheet.getCellFormat(0, 1)).isBold());
        delegator.doFontMisc(2);
        assertFalse(sheet.getFontFor(sheet.getCellFormat(0, 0)).isBold());
        // the next cell keeps its own format
        assertFalse(sheet.getFontFor(sheet.getCellFormat(1, 0)).isBold());

        CellFormat before = sheet.getCellFormat(0, 0);
        delegator.doAlign(1);
        delegator.doBorder(9);
        CellFormat after = sheet.getCellFormat(0, 0);
        // Only a change in the format flags is checked, not which alignment bit changed; the
        // bottom border from doBorder must be a valid line style on A1 and must stay unset on the
        // unselected A2.
        assertTrue(after.flags != before.flags);
        assertTrue(CellFormat.isValidLineStyle(after.bottomBorder));
        assertFalse(CellFormat.isValidLineStyle(sheet.getCellFormat(1, 0).bottomBorder));
    }

    @Test
    public void percentageFormatIsGivenToTheSelectedCell() {
        select(0, 1, 0, 1);
        delegator.doFormatPercentage(2);
        // The format name is looked up through the cell's format index in the book's shared format
        // set; the stored value stays 0.5, so only the display changes.
        assertEquals("0.00%", book.formatSet.getFormat(sheet.getCellFormat(0, 1).formatIndex).name);
        assertEquals(0.5, sheet.getNumber(0, 1), 0);
    }

    @Test
    public void insertedRowsMoveTheCellsBelowAndDeletingMovesThemBack() {
        select(1, 0, 1, 0);
        // Inserting at A2 pushes "Next" down to A3 and leaves A2 empty; the delete call on the
        // same selection pulls it back up, and A1 above is untouched.
        delegator.doInsertOrDelete((byte) 0);
        assertEquals("", sheet.getCellText(1, 0));
        assertEquals("Next", sheet.getCellText(2, 0));
        delegator.doInsertOrDelete((byte) 4);
        assertEquals("Next", sheet.getCellText(1, 0));
        assertEquals("Name", sheet.getCellText(0, 0));
    }

    @Test
    public void copiedCellsArePastedAtTheActiveCellAndCutCellsAreMoved() {
        select(0, 0, 0, 1);
        delegator.doCopyCell();
        select(4, 2, 4, 2);
        // The two copied cells are anchored at the single selected cell E5, so B1's 0.5 lands in
        // F5; the copy leaves A1 in place.
        delegator.doPaste();
        assertEquals("Name", sheet.getCellText(4, 2));
        assertEquals(0.5, sheet.getNumber(4, 3), 0);
        assertEquals("Name", sheet.getCellText(0, 0));

        select(1, 0, 1, 0);
        // The cut does not empty A2 by itself; the text leaves A2 only when the paste into A7
        // runs.
        delegator.doCutCell();
        select(6, 0, 6, 0);
        delegator.doPaste();
        assertEquals("Next", sheet.getCellText(6, 0));
        assertEquals("", sheet.getCellText(1, 0));
    }

    @Test
    public void cutCellsPastedOnAnotherSheetLeaveTheirSheet() {
        // A two-sheet book replaces the one from setUp and is given to the same delegator.
        book = new CalcWorkbook();
        book.createSheets(2);
        sheet = (CalcSheet) book.getSheet(0);
        sheet.setRichTextAt(1, 0, new RichText("Next"), (short) 0);
        delegator.setBook(book);
        select(1, 0, 1, 0);
        delegator.doCutCell();
        // The paste goes to the sheet made active after the cut, at that sheet's own selection A4,
        // and the cut cell on the first sheet is emptied.
        book.setActiveSheetIndex(1);
        CalcSheet other = (CalcSheet) book.getSheet(1);
        other.setSelection(new Selection2(other.getSheetIndex(), new CellRange[] { new CellRange(3, 0, 3, 0) }));
        delegator.doPaste();
        assertEquals("Next", other.getCellText(3, 0));
        assertEquals("", sheet.getCellText(1, 0));
    }
}
