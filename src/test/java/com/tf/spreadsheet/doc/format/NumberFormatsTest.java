/*
 * Checks the text a cell shows once its value goes through a number format, and how format strings
 * are compiled, validated and rejected. Each display test writes one value into the sheet's first
 * cell, registers the format in the book's format set and compares what formatCell returns. The
 * preset and malformed-format tests use the book's default format instead.
 */
package com.tf.spreadsheet.doc.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.Sheet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cells shown through their number formats, as the sheet formats them for display. */
@RunWith(RobolectricTestRunner.class)
public class NumberFormatsTest {

    private CVDocument book;
    private Sheet sheet;

    @Before
    public void setUp() {
        book = new CVDocument();
        book.createSheets(1);
        sheet = book.getSheet(0);
    }

    /**
     * Each call overwrites cell (0,0), so every assertion sees only its own value. Whatever
     * addFormat returns for the string is what formatCell is given as the format.
     */
    private String show(double value, String format) {
        sheet.setDoubleAt(0, 0, value, (short) 0);
        return new String(sheet.formatCell(sheet.getCellValue(0, 0), book.formatSet.addFormat(format)));
    }

    @Test
    public void numbersPercentsAndNegativeSections() {
        assertEquals("1,234.50", show(1234.5, "#,##0.00"));
        assertEquals("25.6%", show(0.256, "0.0%"));
        // The section after the semicolon formats negatives, and its own parentheses replace the
        // minus sign: -3 shows as (3).
        assertEquals("(3)", show(-3, "0;(0)"));
    }

    @Test
    public void serialNumbersAsDatesAndTimes() {
        assertEquals("2024-02-29", show(45351, "yyyy-mm-dd"));
        assertEquals("Feb 29, 2024", show(45351, "mmm d, yyyy"));
        // 0.75 of a day is 18:00, which the AM/PM part turns into 6:00 PM.
        assertEquals("6:00 PM", show(0.75, "h:mm AM/PM"));
    }

    @Test
    public void textKeepsItsCharacters() {
        // A text cell in column 1, so the leading zeros of 007 must survive the @ format
        // unchanged.
        sheet.setRichTextAt(0, 1, new RichText("as typed 007"), (short) 0);
        assertEquals("as typed 007",
                new String(sheet.formatCell(sheet.getCellValue(0, 1), book.formatSet.addFormat("@"))));
    }

    @Test
    public void dialogPresetsAreValidFormats() {
        assertEquals(10, FormatPresets.FORMATS.length);
        for (String[] category : FormatPresets.FORMATS) {
            assertTrue(category.length > 0);
            for (String format : category) {
                // The format string is the failure message, so a failing run names the preset that
                // did not compile to something valid.
                assertTrue(format, book.defaultFormat.isValid(book.defaultFormat.compileFormat(format)));
            }
        }
    }

    @Test
    public void malformedFormatIsReportedNotThrown() {
        // The quote is never closed, yet compiling still returns bytes; only isValid reports them
        // as bad.
        byte[] bad = book.defaultFormat.compileFormat("0.0\"abc");
        assertFalse(book.defaultFormat.isValid(bad));
        assertTrue(book.defaultFormat.isValid(book.defaultFormat.compileFormat("0.0\"abc\"")));
        try {
            book.defaultFormat.localize("0.0\"abc");
            // Reached only when localize returns normally; the catch below takes FormatException
            // alone, so this error still fails the test.
            throw new AssertionError("no FormatException");
        } catch (FormatException expected) {
        }
    }
}
