package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.CommentInfo2;
import com.tf.cvcalc.doc.CommentManager;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.formula.FormulaParser2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The editor's workbook: its sheets are renamed, moved, hidden and deleted; a comment is kept. */
@RunWith(RobolectricTestRunner.class)
public class CalcWorkbookTest {

    private CalcWorkbook book;

    @Before
    public void setUp() {
        book = new CalcWorkbook();
        book.createSheets(3);
    }

    @Test
    public void sheetsAreRenamedMovedHiddenAndDeleted() throws Exception {
        Sheet first = book.getSheet(0);
        Sheet third = book.getSheet(2);
        first.setSheetName("Data");
        assertEquals(0, book.indexOfSheet("Data"));

        assertEquals(2, book.moveSheet(0, 3));
        assertSame(first, book.getSheet(2));
        assertSame(third, book.getSheet(1));

        book.hideSheet(first);
        assertTrue(first.isSheetHidden());
        assertEquals(2, book.getVisibleSheetCount());
        // The tab strip moves off a hidden sheet (HideSheet): none visible after it, so back to 1.
        assertEquals(1, book.getNextVisibleSheet(2));

        book.deleteSheet(2);
        assertEquals(2, book.getSheetCount());
        assertEquals(-1, book.indexOfSheet("Data"));
    }

    /** CopySheet: the copy goes before the source under a numbered name, with its cells and print settings. */
    @Test
    public void sheetIsCopiedWithItsCellsAndPrintSettings() {
        CalcSheet source = book.getCalcSheet(1);
        source.setDoubleAt(2, 3, 42, (short) 0);
        source.sheetContext.setStyle((short) 1);
        book.copySheet(1);

        assertEquals(4, book.getSheetCount());
        CalcSheet copy = book.getCalcSheet(1);
        assertSame(source, book.getSheet(2));
        assertEquals(source.name + " (2)", copy.name);
        assertEquals(42, copy.getNumber(2, 3), 0);
        assertEquals(1, copy.sheetContext.getPaperCode());
        assertSame(copy, copy.sheetContext.sheet);
    }

    /** CopySheet of a protected sheet: the copy is protected too, and unprotecting it leaves the source as it was. */
    @Test
    public void copyOfAProtectedSheetHasItsOwnProtection() {
        CalcSheet source = book.getCalcSheet(1);
        source.getDocumentFlags().setProtected(true);
        book.copySheet(1);

        CalcSheet copy = book.getCalcSheet(1);
        assertTrue(copy.isProtected());
        copy.getDocumentFlags().setProtected(false);
        assertTrue(source.isProtected());
        assertSame(copy, copy.getDocumentFlags().sheet);
    }

    /** Rows inserted on the first sheet move the references of an array formula on the second sheet that reads them. */
    @Test
    public void rowsInsertedOnAnotherSheetMoveAnArrayFormulasReferences() throws Exception {
        CalcSheet data = book.getCalcSheet(0);
        CalcSheet other = book.getCalcSheet(1);
        data.setDoubleAt(1, 0, 2, (short) 0);
        data.setDoubleAt(2, 0, 3, (short) 0);
        FormulaParser2 parser = book.getFormulaParser().getParser();
        ArrayFormulaCell array = new ArrayFormulaCell(other, new CellRange(0, 0, 1, 0),
                parser.parse("=" + data.name + "!A2:A3*2", 1, false), (byte) 0);
        other.getArrayFormulas().add(array);
        book.calcEngine.recalculateArrayFormula(array);

        book.calcEngine.insertDeleteRange(new CellRange(0, 0, 1, 255), data, 5, false);
        assertEquals("=" + data.name + "!A4:A5*2", parser.unparse((byte) 1, array.tokens, 1, 0, 0));
    }

    @Test
    public void commentIsAddedAndReadBack() {
        CalcSheet sheet = book.getCalcSheet(0);
        CommentManager comments = sheet.getSheetView();
        comments.addShape(new CommentInfo2(1L, 2, 3, "Check this", comments.createShape(sheet)));

        assertEquals("Check this", comments.findComment(2, 3).text);
        assertNull(comments.findComment(3, 2));
    }
}
