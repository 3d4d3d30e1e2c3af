/*
 * Builds xls files in memory with POI and loads them with CVXlsLoader through a FileFilterContext.
 * It checks sheet names, numbers, strings, booleans, an error cell, a formula with its cached
 * result, and a hyperlink. A byte array that is not an OLE2 file makes doFilter return false
 * instead of throwing.
 */
package com.tf.cvcalc.filter.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CellComment;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.formula.FormulaParser3;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.io.ByteArrayOutputStream;

import org.apache.poi.common.usermodel.HyperlinkType;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CVXlsLoaderTest {

    /**
     * Row 1 and cell C3 are left empty, so the assertions check that cells land at their stored
     * row and column rather than in the order they were read.
     */
    private static byte[] xls() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        Sheet first = wb.createSheet("Data");
        Row r0 = first.createRow(0);
        r0.createCell(0).setCellValue(42);
        r0.createCell(1).setCellValue(2.5);
        r0.createCell(2).setCellValue("Hello");
        Row r2 = first.createRow(2);
        r2.createCell(0).setCellValue(true);
        r2.createCell(1).setCellErrorValue(FormulaError.DIV0.getCode());
        r2.createCell(3).setCellFormula("A1+B1*2");
        // Evaluating here makes the file carry the formula's value, 42 + 2.5 * 2 = 47, which the
        // test reads back.
        wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
        Sheet second = wb.createSheet("Second");
        second.createRow(4).createCell(1).setCellValue("World");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        return out.toByteArray();
    }

    /**
     * Used by the tests that expect success, so doFilter must return true before the document is
     * used.
     */
    private static CVDocument load(byte[] bytes) {
        CVDocument doc = new CVDocument();
        CVXlsLoader loader = new CVXlsLoader(doc, null);
        FileFilterContext ffc = new FileFilterContext();
        ffc.binary = RoBinary.ofBytes(bytes);
        loader.setFileFilterContext(ffc);
        assertTrue(loader.doFilter());
        return doc;
    }

    @Test
    public void readsSheetsAndCellsOfAnXlsFile() throws Exception {
        CVDocument doc = load(xls());
        assertEquals(2, doc.getSheetCount());
        CVSheet data = doc.getSheet2(0);
        assertEquals("Data", doc.getSheet2(0).name);
        assertEquals("Second", doc.getSheet2(1).name);

        assertEquals(42, data.getCell(0, 0).getNumber(), 0);
        assertEquals(2.5, data.getCell(0, 1).getNumber(), 0);
        assertEquals("Hello", data.getCell(0, 2).getString(doc));
        assertTrue(data.getCell(2, 0).getBoolean());
        assertTrue(data.getCell(2, 1).isError());
        assertEquals("World", doc.getSheet2(1).getCell(4, 1).getString(doc));

        // a formula cell keeps its tokens in the book's encoding and its cached result
        CellValue formula = (CellValue) data.getCell(2, 3);
        assertEquals(47, formula.getNumber(), 0);
        // The last two arguments, 2 and 3, equal the row and column of the formula cell.
        assertEquals("=A1+B1*2", new FormulaParser3(doc).unparse((byte) 0, formula.data, 0, 2, 3));
    }

    @Test
    public void refusesAFileWithoutAWorkbookStream() throws Exception {
        CVDocument doc = new CVDocument();
        CVXlsLoader loader = new CVXlsLoader(doc, null);
        FileFilterContext ffc = new FileFilterContext();
        // A plain text payload has no OLE2 header, so the loader finds no workbook stream and
        // reports failure.
        ffc.binary = RoBinary.ofBytes("not an ole2 file".getBytes("UTF-8"));
        loader.setFileFilterContext(ffc);
        assertFalse(loader.doFilter());
    }

    @Test
    public void readsTheHyperlinksOfASheet() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        Cell cell = wb.createSheet("Data").createRow(1).createCell(2);
        cell.setCellValue("site");
        Hyperlink link = wb.getCreationHelper().createHyperlink(HyperlinkType.URL);
        link.setAddress("http://example.com/");
        cell.setHyperlink(link);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();

        CVSheet data = load(out.toByteArray()).getSheet2(0);
        // The loader stores the hyperlink in the sheet's comment list as a CellComment. Its range
        // starts at the link's cell and its formulaRef holds the address.
        assertEquals(1, data.commentList.size());
        CellComment read = data.commentList.get(0);
        // Cell C2 is row 1, column 2 counted from zero, matching createRow(1).createCell(2).
        assertEquals(1, read.range.startRow);
        assertEquals(2, read.range.startCol);
        assertEquals("http://example.com/", read.formulaRef);
    }
}
