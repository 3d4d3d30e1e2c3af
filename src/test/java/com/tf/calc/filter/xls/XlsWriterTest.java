/*
 * Writes documents with XlsWriter and reads the files back twice: once with the program's own xls
 * loaders and once with POI's HSSFWorkbook. Each test therefore checks both that the writer
 * round-trips its own data and that another reader accepts the file. write() is the shared save
 * path: a BackupFile-backed context carrying the document under "book", a writer built with false
 * and no session, and a temporary file returned for reading. The tests cover plain cells, formula
 * tokens, cell styles built into the style table, and a pivot table with its cache loaded from an
 * xlsx.
 */
package com.tf.calc.filter.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.seltatec.io.DocumentSession;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.dex.CalcFilterLoader;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.calc.doc.pivot.PivotTableList;
import com.tf.calc.filter.xlsx.XlsxLoaderTest;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.io.BackupFile;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.ImportFilter;

import java.io.File;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XlsWriterTest {

    /** The book written by XlsWriter to a temporary file. */
    static File write(CVDocument doc) throws Exception {
        File file = File.createTempFile("h33", ".xls");
        // deleteOnExit removes the file only when the JVM exits, so files from every call remain
        // until then.
        file.deleteOnExit();
        FileFilterContext ffc = new FileFilterContext(new BackupFile(file.getPath()));
        ffc.setProperty("book", doc);
        // The writer gets no document session here; the pivot test and XlsChartTest build one from
        // the file URI instead.
        XlsWriter writer = new XlsWriter(false, null);
        writer.setFileFilterContext(ffc);
        assertTrue(writer.doFilter());
        return file;
    }

    @Test
    public void whatTheWriterWritesReadsBack() throws Exception {
        CVDocument doc = new CVDocument();
        // Two sheets, so the test covers a second sheet's name and cells, not just the first.
        doc.createSheets(2);
        doc.getSheet(0).setSheetName("First");
        doc.getSheet(1).setSheetName("Zweite");
        CVSheet first = doc.getSheet2(0);
        // These setters take row, column, value and style index; style index 0 is used for every
        // cell here.
        first.setDoubleAt(0, 0, 42, (short) 0);
        first.setDoubleAt(0, 1, 0.25, (short) 0);
        // Strings are stored by the index addNameIndex returns; the umlaut and ß check that
        // non-ASCII text survives the write.
        first.setValueAt(1, 0, doc.addNameIndex("Grüße"), (short) 0);
        first.setBooleanAt(1, 1, true, (short) 0);
        // Row 300, column 3 places a cell far below the others on the second sheet.
        doc.getSheet2(1).setValueAt(300, 3, doc.addNameIndex("far"), (short) 0);

        File file = write(doc);

        // the program's own reader
        CVDocument back = new CVDocument();
        CVXlsLoader loader = new CVXlsLoader(back, null);
        FileFilterContext in = new FileFilterContext();
        in.binary = RoBinary.ofBytes(Files.readAllBytes(file.toPath()));
        loader.setFileFilterContext(in);
        assertTrue(loader.doFilter());
        assertEquals("Zweite", back.getSheet2(1).name);
        assertEquals(42, back.getSheet2(0).getCell(0, 0).getNumber(), 0);
        assertEquals(0.25, back.getSheet2(0).getCell(0, 1).getNumber(), 0);
        assertEquals("Grüße", back.getSheet2(0).getCell(1, 0).getString(back));
        assertTrue(back.getSheet2(0).getCell(1, 1).getBoolean());
        // getCell(300, 3) must find the string at the same row and column it was written to.
        assertEquals("far", back.getSheet2(1).getCell(300, 3).getString(back));

        // and another program
        try (HSSFWorkbook wb = new HSSFWorkbook(new java.io.FileInputStream(file))) {
            Sheet sheet = wb.getSheet("First");
            assertEquals(42, sheet.getRow(0).getCell(0).getNumericCellValue(), 0);
            assertEquals("Grüße", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("far", wb.getSheetAt(1).getRow(300).getCell(3).getStringCellValue());
        }
    }

    @Test
    public void formulasKeepTheirTokensThroughAWrite() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (HSSFWorkbook wb = new HSSFWorkbook()) {
            Sheet sheet = wb.createSheet("S");
            sheet.createRow(0).createCell(0).setCellValue(3);
            // With A1 = 3 the test A1>2 holds, so the IF yields SUM(3,4) = 7, the cached value
            // expected after the write.
            sheet.getRow(0).createCell(1).setCellFormula("IF(A1>2,SUM(A1,4),\"no\")");
            wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
            wb.write(bytes);
        }
        CVDocument doc = new CVDocument();
        CVXlsLoader loader = new CVXlsLoader(doc, null);
        FileFilterContext in = new FileFilterContext();
        in.binary = RoBinary.ofBytes(bytes.toByteArray());
        loader.setFileFilterContext(in);
        // The formula reaches the document through the viewer's loader, so what is written back is
        // the document's stored form of POI's formula.
        assertTrue(loader.doFilter());

        File file = write(doc);

        try (HSSFWorkbook wb = new HSSFWorkbook(new java.io.FileInputStream(file))) {
            org.apache.poi.ss.usermodel.Cell cell = wb.getSheetAt(0).getRow(0).getCell(1);
            // POI renders the tokens back to text; any change to operators, argument order or the
            // string literal makes this comparison fail.
            assertEquals("IF(A1>2,SUM(A1,4),\"no\")", cell.getCellFormula());
            assertEquals(7, cell.getNumericCellValue(), 0);
        }
    }

    @Test
    public void theEditorsXlsSaveKeepsNumberFormatsFontsFillsBordersAndAlignment() throws Exception {
        CVDocument doc = new CVDocument();
        doc.createSheets(1);
        doc.getSheet(0).setSheetName("Styled");
        // The style is built on copy() of the default format and is registered through
        // styleTable.indexFor below.
        CellFormat format = CellFormat.createDefault().copy();
        // The format string quotes " kg" as literal text, and the later getDataFormatString check
        // expects it back unchanged.
        format.formatIndex = doc.formatSet.findOrAdd("#,##0.000\" kg\"");
        format.fontIndex = (short) doc.styleSet.addFont(
                new FontDescriptor("Courier New", 14, (byte) 0, true, false, (byte) 0, false, (byte) 0));
        format.setWrapText(true);
        format.fillGreen = 1; // solid
        format.fillBlue = 16; // the palette's red
        format.bottomBorder = 1; // thin
        format.bottomBorderColor = 16;
        format.setPatternBits(0x1000000); // centred
        // indexFor gives the style table index of the finished format, narrowed to short as
        // setDoubleAt takes it.
        doc.getSheet2(0).setDoubleAt(0, 0, 1234.5, (short) doc.styleTable.indexFor(format));
        // A2 keeps style index 0 and serves as the plain cell: no bold and no fill after the save.
        doc.getSheet2(0).setDoubleAt(1, 0, 7, (short) 0);

        File file = File.createTempFile("h103", ".xls");
        file.deleteOnExit();
        FileFilterContext ffc = new FileFilterContext(new BackupFile(file.getPath()));
        ffc.setProperty("book", doc);
        // The writer is made through CalcFilterLoader's createXlsWriter rather than constructed
        // directly.
        ImportFilter writer = CalcFilterLoader.loadFilter().createXlsWriter(false, null);
        writer.setFileFilterContext(ffc);
        assertTrue(writer.doFilter());

        CVDocument back = new CVDocument();
        CVXlsLoader loader = new CVXlsLoader(back, null);
        FileFilterContext in = new FileFilterContext();
        in.binary = RoBinary.ofBytes(Files.readAllBytes(file.toPath()));
        loader.setFileFilterContext(in);
        assertTrue(loader.doFilter());
        // The style is read back through the cell's style index into the reloaded style table.
        CellFormat read = back.styleTable.getFormat(back.getSheet2(0).getCell(0, 0).getStyleIndex());
        assertEquals("#,##0.000\" kg\"", back.formatSet.getFormat(read.formatIndex).toString());
        assertTrue(read.isWrapText());
        assertTrue(back.styleSet.getFont(read.fontIndex).isBold());
        assertEquals("Courier New", back.styleSet.getFont(read.fontIndex).fontName);
        assertEquals(1, read.fillGreen);
        assertEquals(16, read.fillBlue);
        assertEquals(1, read.bottomBorder);
        assertEquals(16, read.bottomBorderColor);
        // Only the bits under mask 0x3F800000 are compared, so other flag bits don't affect the
        // check.
        assertEquals(0x1000000, read.flags & 0x3F800000);

        try (HSSFWorkbook wb = new HSSFWorkbook(new java.io.FileInputStream(file))) {
            HSSFCellStyle style = wb.getSheetAt(0).getRow(0).getCell(0).getCellStyle();
            assertEquals("#,##0.000\" kg\"", style.getDataFormatString());
            assertTrue(style.getWrapText());
            assertEquals(org.apache.poi.ss.usermodel.BorderStyle.THIN, style.getBorderBottom());
            assertEquals(org.apache.poi.ss.usermodel.HorizontalAlignment.CENTER, style.getAlignment());
            assertTrue(style.getFont(wb).getBold());
            assertEquals("Courier New", style.getFont(wb).getFontName());
            assertEquals(14, style.getFont(wb).getFontHeightInPoints());
            assertEquals(FillPatternType.SOLID_FOREGROUND, style.getFillPattern());
            // Fill colour 16, written by the program, is expected to read in POI as
            // IndexedColors.RED.
            assertEquals(IndexedColors.RED.getIndex(), style.getFillForegroundColor());
            HSSFCellStyle plain = wb.getSheetAt(0).getRow(1).getCell(0).getCellStyle();
            assertFalse(plain.getFont(wb).getBold());
            assertEquals(FillPatternType.NO_FILL, plain.getFillPattern());
        }
    }

    @Test
    public void aPivotTableIsSavedWithItsCacheAndReadBack() throws Exception {
        // The book and its pivot table come from XlsxLoaderTest's xlsx, so this test crosses
        // formats: it is loaded from xlsx and saved as xls.
        CalcWorkbook book = XlsxLoaderTest.load(XlsxLoaderTest.pivotXlsx());
        File file = File.createTempFile("h123", ".xls");
        file.deleteOnExit();
        FileFilterContext ffc = new FileFilterContext(new BackupFile(file.getPath()));
        ffc.setProperty("book", book);
        // This writer gets a document session built from the file URI, where write() passes null.
        XlsWriter writer = new XlsWriter(false, DocumentSession.createSession(file.toURI().toString()));
        writer.setFileFilterContext(ffc);
        assertTrue(writer.doFilter());

        CalcWorkbook read = new CalcWorkbook();
        XlsLoader loader = new XlsLoader(read, null);
        FileFilterContext in = new FileFilterContext();
        in.binary = RoBinary.ofBytes(Files.readAllBytes(file.toPath()));
        loader.setFileFilterContext(in);
        assertTrue(loader.doFilter());
        assertEquals(1, read.pivotCaches.size());
        // The pivot table is expected on the second sheet; the cast to CalcSheet reaches its
        // pivotManager.
        PivotTableList tables = ((CalcSheet) read.getSheet2(1)).pivotManager;
        assertEquals(1, tables.getPivotTableCount());
        PivotTable table = tables.getPivotTable(0);
        assertEquals("PT1", table.name);
        assertEquals(2, table.getFieldCount());
        // the row field keeps its row axis, the data field its data axis
        assertEquals(1, table.getField(0).sortType);
        assertEquals(8, table.getField(1).sortType);
        assertEquals(2, table.source.items.size());
        // A2 of the first sheet must still hold the source data's Apple.
        assertEquals("Apple", read.getSheet2(0).getCell(1, 0).getString(read));
        // and Apache POI reads the records around the pivot table
        assertEquals("Other", new HSSFWorkbook(Files.newInputStream(file.toPath())).getSheetName(1));
    }
}
