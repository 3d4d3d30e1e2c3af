/*
 * Exercises the spreadsheet model directly on a fresh two-sheet CVDocument built before every
 * test. The tests cover cell values and their iteration, edit text under number formats, merges,
 * moving a selection, row and column sizes, a cross-sheet formula reference parsed and printed
 * back, a linked book found by name, and an R1C1 range. No file is read or written; everything
 * goes through the document's own objects.
 */
package com.tf.spreadsheet.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.formula.FormulaSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The workbook model through its own API: cells of two sheets, merges, selections, sizes, references. */
@RunWith(RobolectricTestRunner.class)
public class SheetDocumentTest {

    private CVDocument book;
    private Sheet first;
    private Sheet second;

    @Before
    public void setUp() {
        book = new CVDocument();
        book.createSheets(2);
        first = book.getSheet(0);
        second = book.getSheet(1);
        // Renamed so the formula test can refer to this sheet as Sheet2.
        second.setSheetName("Sheet2");
    }

    @Test
    public void cellsOfTwoSheetsHoldTheirValuesAndIterateInOrder() {
        // The setters take row, column, value and a style index; style 0 is used by every cell
        // here except those styled through styleWith.
        first.setDoubleAt(0, 0, 1.5, (short) 0);
        first.setRichTextAt(0, 2, new RichText("text"), (short) 0);
        first.setBooleanAt(3, 1, true, (short) 0);
        second.setDoubleAt(2, 1, 7.0, (short) 0);

        assertEquals(1.5, ((Double) first.getValueAt(0, 0)).doubleValue(), 0.0);
        assertEquals("text", first.getCellText(0, 2));
        assertEquals(Boolean.TRUE, first.getValueAt(3, 1));
        assertEquals(7.0, ((Double) second.getValueAt(2, 1)).doubleValue(), 0.0);
        // A cell that was never set yields an empty cell value rather than null, on either sheet.
        assertTrue(first.getCellValue(2, 1).isEmpty());
        assertTrue(second.getCellValue(0, 0).isEmpty());

        List<String> seen = new ArrayList<String>();
        // The loop never calls a next method, so hasNext itself moves on to each stored cell. The
        // expected order runs by row, then by column, and skips empty cells.
        CellIterator2 it = first.cellIterator((byte) 0x7E);
        while (it.hasNext()) {
            seen.add(it.getRow() + ":" + it.getCol());
        }
        assertEquals(Arrays.asList("0:0", "0:2", "3:1"), seen);
    }

    /** The text a number is edited as: a date under a date format, the plain number under a currency one. */
    @Test
    public void numberIsEditedAsADateOnlyUnderADateFormat() {
        first.setDoubleAt(0, 0, 45000.25, styleWith("\"$\"#,##0.00"));
        first.setDoubleAt(0, 1, 45000.0, styleWith("yyyy-mm-dd"));

        // The currency cell is edited as the bare number, with no symbol or grouping, while the
        // date-formatted serial is edited as month/day/year text without leading zeros.
        assertEquals("45000.25", first.getCellValue(0, 0).getString(book));
        assertEquals("3/15/2023", first.getCellValue(0, 1).getString(book));
    }

    private short styleWith(String numberFormat) {
        // Starts from a clone of style 0 and points its number format index at the added format
        // string. It returns the new style's index as the short that the cell setters take.
        CellFormat format = (CellFormat) book.styleTable.getFormat(0).clone();
        format.formatIndex = book.formatSet.addFormat(numberFormat);
        return (short) book.styleTable.addFormat(format);
    }

    @Test
    public void rangeIsMergedAndUnmerged() {
        // Rows 1 to 2 and columns 1 to 3, so (2, 3) lies inside and (3, 3) is one row below.
        CellRange range = new CellRange(1, 1, 2, 3);
        first.mergedCells.addMerge(range);

        assertEquals(range, first.mergedCells.getMergeAt(2, 3));
        assertNull(first.mergedCells.getMergeAt(3, 3));

        first.mergedCells.remove(range);
        assertNull(first.mergedCells.getMergeAt(2, 3));
    }

    @Test
    public void selectionMovesWithItsActiveCell() {
        Selection2 selection = new Selection2(1, 1, 2, 2);
        // Both corners start with equal row and column; afterwards the rows have moved by 3 and
        // the columns by 2, so advance takes the column shift first and the row shift second.
        selection.advance(2, 3);
        selection.rangeIndex = 0;

        CellRange moved = selection.getActiveRange();
        assertEquals(4, moved.startRow);
        assertEquals(3, moved.startCol);
        assertEquals(5, moved.endRow);
        assertEquals(4, moved.endCol);

        // moveActiveCell takes the row first and then the column, the reverse of advance.
        selection.moveActiveCell(5, 4);
        assertEquals(5, selection.getActiveRow());
        assertEquals(4, selection.getActiveCol());
    }

    @Test
    public void rowAndColumnAreResized() {
        first.getOrCreateRow(4).setHeight((short) 600);
        // setSize(2, 2, …) covers column 2 alone, which is why column 3 keeps a different size.
        first.getLineStore().setSize(2, 2, (short) 4000);

        assertEquals(600, first.getRow(4).getHeight());
        assertEquals(4000, first.getLineStore().sizeAt(2, 1f));
        assertFalse(first.getLineStore().sizeAt(3, 1f) == 4000);
    }

    @Test
    public void referenceToAnotherSheetParsesToItsRangeAndBack() {
        FormulaSupport formulas = book.getFormulaParser();
        byte[] tokens = formulas.getParser().parse("Sheet2!B3:C4", 0, false);

        // length, tArea3d, the extern sheet index, then rows and columns (bit 31: relative)
        ByteBuffer in = ByteBuffer.wrap(tokens).order(ByteOrder.LITTLE_ENDIAN);
        in.getShort();
        assertEquals(0x5B, in.get());
        ExternSheetRef ref = (ExternSheetRef) book.cellRefs.get(in.getShort());
        assertEquals(1, ref.firstTab);
        // With bit 31 masked off, the four ints read 2, 3, 1, 2: first and last row, then first
        // and last column, all zero-based, which is B3:C4.
        assertEquals(2, in.getInt() & 0x7FFFFFFF);
        assertEquals(3, in.getInt() & 0x7FFFFFFF);
        assertEquals(1, in.getInt() & 0x7FFFFFFF);
        assertEquals(2, in.getInt() & 0x7FFFFFFF);

        assertEquals("=Sheet2!B3:C4", formulas.getParser().unparse((byte) 1, tokens, 0, 0, 0));
    }

    @Test
    public void linkedBookIsFoundByItsName() {
        // The entry is added with a LinkPath but looked up with a plain file name, so indexOf has
        // to match the two by name to return the same index.
        int index = book.sheetTable.add(new SheetData(book, 1, new LinkPath("Book2.xls", null, 1, -1)));

        assertEquals(index, book.sheetTable.indexOf(new SheetData(book, 1, "Book2.xls")));
    }

    @Test
    public void r1c1RangeKeepsBothCorners() {
        CellRange range = new CellRange();
        // R1C1 references without brackets are absolute, so rows 2 to 4 and columns 1 to 3 come
        // back as $A$2:$C$4.
        RefParser.parseRangeString(book, range, 0, 0, "R2C1:R4C3", true);

        assertEquals("$A$2:$C$4", RefFormatter.formatAddress(book, range, false, 0, 0));
    }
}
