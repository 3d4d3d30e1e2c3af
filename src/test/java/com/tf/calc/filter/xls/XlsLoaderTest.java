/*
 * Builds a two-sheet .xls with POI and loads it into a CalcWorkbook through XlsLoader. It checks
 * the cells, formats and names, then writes the book with XlsWriterTest.write and loads the result
 * again. assertBook holds the value and formula checks that run on both loads. The format and name
 * checks run only on the first.
 */
package com.tf.calc.filter.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.formula.FormulaParser3;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The editor's xls loader: cells, formats, formulas and names of a POI-made file read into a CalcWorkbook, written back and read again. */
@RunWith(RobolectricTestRunner.class)
public class XlsLoaderTest {

    private static byte[] xls() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        Sheet data = wb.createSheet("Data");
        Row r0 = data.createRow(0);
        // Row 0 gets 42, 2.5 and "Hello" in A1, B1 and C1. Only A1 gets the custom style, so B1
        // serves as the unstyled comparison.
        r0.createCell(0).setCellValue(42);
        r0.createCell(1).setCellValue(2.5);
        r0.createCell(2).setCellValue("Hello");
        CellStyle style = wb.createCellStyle();
        style.setDataFormat(wb.createDataFormat().getFormat("0.000"));
        style.setWrapText(true);
        r0.getCell(0).setCellStyle(style);
        Row r1 = data.createRow(1);
        // A2 sums A1:B1 and doubles it: (42 + 2.5) * 2 = 89. B2 appends "!" to C1, giving
        // "Hello!".
        r1.createCell(0).setCellFormula("SUM(A1:B1)*2");
        r1.createCell(1).setCellFormula("C1&\"!\"");
        Sheet other = wb.createSheet("Other");
        // Row 3, column 2 is C4 on the second sheet, the cell the local name points at.
        other.createRow(3).createCell(2).setCellValue(-7);
        Name global = wb.createName();
        global.setNameName("Total");
        global.setRefersToFormula("Data!$A$2");
        Name local = wb.createName();
        local.setNameName("Rate");
        // Sheet index 1 makes Rate local to Other; Total, given no sheet index, is a book-wide
        // name.
        local.setSheetIndex(1);
        local.setRefersToFormula("Other!$C$4");
        // evaluateAll computes the formulas, so the file carries their results next to the tokens.
        wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        return out.toByteArray();
    }

    private static CalcWorkbook load(byte[] bytes) {
        CalcWorkbook book = new CalcWorkbook();
        XlsLoader loader = new XlsLoader(book, null);
        FileFilterContext ffc = new FileFilterContext();
        ffc.binary = RoBinary.ofBytes(bytes);
        loader.setFileFilterContext(ffc);
        // A false result stops the test here, before any assertion runs on an empty book.
        assertTrue(loader.doFilter());
        return book;
    }

    /** The sheets, values and formulas of xls(). */
    private static void assertBook(CalcWorkbook book) {
        assertEquals(2, book.getSheetCount());
        assertEquals("Other", book.getSheet2(1).name);
        CVSheet data = book.getSheet2(0);
        // getCell takes row then column, both zero-based.
        assertEquals(42, data.getCell(0, 0).getNumber(), 0);
        assertEquals("Hello", data.getCell(0, 2).getString(book));
        assertEquals(-7, book.getSheet2(1).getCell(3, 2).getNumber(), 0);

        FormulaParser3 parser = new FormulaParser3(book);
        CellValue sum = (CellValue) data.getCell(1, 0);
        assertEquals(89, sum.getNumber(), 0);
        // The last two arguments of unparse are the formula cell's row and column: 1 and 0 for A2,
        // as the call for B2 below passes 1 and 1.
        assertEquals("=SUM(A1:B1)*2", parser.unparse((byte) 0, sum.data, 0, 1, 0));
        CellValue text = (CellValue) data.getCell(1, 1);
        assertEquals("Hello!", text.getDisplayText(book));
        assertEquals("=C1&\"!\"", parser.unparse((byte) 0, text.data, 0, 1, 1));
    }

    @Test
    public void theEditorReadsAnXlsFileWritesItBackAndReadsTheSameValues() throws Exception {
        CalcWorkbook book = load(xls());
        assertBook(book);

        // the number format and the wrap flag of A1's XF
        CellFormat a1 = book.styleTable.getFormat(book.getSheet2(0).getCell(0, 0).getStyleIndex());
        assertEquals("0.000", book.formatSet.getFormat(a1.formatIndex).toString());
        assertTrue(a1.isWrapText());
        assertFalse(book.styleTable.getFormat(book.getSheet2(0).getCell(0, 1).getStyleIndex()).isWrapText());

        // a book name and a name local to the second sheet
        DefinedName total = book.getDataModel().getName("Total");
        // A sheet index of -1 is what the book-wide name reads back with.
        assertEquals(-1, total.getSheetIndex());
        int rate = book.getDataModel().findLocalName("Rate", 1);
        // A negative result from findLocalName fails here, before getName is asked for it.
        assertTrue(rate >= 0);
        assertEquals(1, book.getDataModel().getName(rate).getSheetIndex());

        // XlsWriterTest.write takes a CVDocument, so the CalcWorkbook is passed as one. The
        // written file is then loaded fresh, and only assertBook is repeated.
        File file = XlsWriterTest.write(book);
        assertBook(load(Files.readAllBytes(file.toPath())));
    }
}
