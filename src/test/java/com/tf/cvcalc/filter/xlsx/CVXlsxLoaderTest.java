/*
 * Builds small .xlsx packages in memory and checks what CVXlsxLoader reads from them into a
 * CVDocument. xlsx(view) writes every package part by hand through put(), so each attribute,
 * shared string and cell type the loader meets is set right here. load() wires a loader to the
 * bytes and requires doFilter() to succeed. assertBook() holds the expectations for that package
 * and is public so another test can check the same book. The other tests cover the workbook view
 * flags, a POI-written sheet view and bytes that are not a zip.
 */
package com.tf.cvcalc.filter.xlsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.BookSettings;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.formula.FormulaParser3;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CVXlsxLoaderTest {

    /**
     * Namespace of the spreadsheet elements, used as the default namespace of the workbook,
     * styles, shared strings and worksheet parts.
     */
    static final String MAIN = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
    /**
     * Namespace of the r:id attributes and the base of every relationship Type URI below.
     */
    static final String REL = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    /** A package of two sheets as a spreadsheet application writes it. */
    public static byte[] xlsx() throws Exception {
        // The default view sets only the active tab, so the view flags keep whatever values the
        // loader gives when they are absent.
        return xlsx("activeTab=\"0\"");
    }

    /** The same package with the given attributes on its workbookView. */
    static byte[] xlsx(String view) throws Exception {
        // Parts are written as one zip in memory; the content types declare only a default for the
        // xml extension and no per-part overrides.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        put(zip, "[Content_Types].xml", "<?xml version=\"1.0\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/></Types>");
        put(zip, "_rels/.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"" + REL + "/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>");
        // The view attributes are pasted raw into the workbookView element, so callers pass them
        // already quoted and escaped; the sheets Data and Other bind to rId1 and rId2 of the
        // workbook's relationships.
        put(zip, "xl/workbook.xml", "<?xml version=\"1.0\"?><workbook xmlns=\"" + MAIN + "\" xmlns:r=\"" + REL + "\">"
                + "<workbookPr/><bookViews><workbookView " + view + "/></bookViews><sheets>"
                + "<sheet name=\"Data\" sheetId=\"1\" r:id=\"rId1\"/><sheet name=\"Other\" sheetId=\"2\" r:id=\"rId2\"/>"
                + "</sheets></workbook>");
        put(zip, "xl/_rels/workbook.xml.rels", "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"" + REL + "/worksheet\" Target=\"worksheets/sheet1.xml\"/>"
                + "<Relationship Id=\"rId2\" Type=\"" + REL + "/worksheet\" Target=\"worksheets/sheet2.xml\"/>"
                + "<Relationship Id=\"rId3\" Type=\"" + REL + "/styles\" Target=\"styles.xml\"/>"
                + "<Relationship Id=\"rId4\" Type=\"" + REL + "/sharedStrings\" Target=\"sharedStrings.xml\"/></Relationships>");
        // Format 164 is a custom code; cell style 1 points to it with applyNumberFormat set, and
        // style 0 uses the built-in format 0.
        put(zip, "xl/styles.xml", "<?xml version=\"1.0\"?><styleSheet xmlns=\"" + MAIN + "\">"
                + "<numFmts count=\"1\"><numFmt numFmtId=\"164\" formatCode=\"0.000\"/></numFmts>"
                + "<cellXfs count=\"2\"><xf numFmtId=\"0\"/><xf numFmtId=\"164\" applyNumberFormat=\"1\"/></cellXfs></styleSheet>");
        // The second shared string is split into two runs ("Wor" and bold "ld") plus a phonetic
        // run holding "x"; assertBook expects "World", so the phonetic text must not be joined in.
        put(zip, "xl/sharedStrings.xml", "<?xml version=\"1.0\"?><sst xmlns=\"" + MAIN + "\" count=\"2\" uniqueCount=\"2\">"
                + "<si><t>Hello</t></si><si><r><t>Wor</t></r><r><rPr><b/></rPr><t>ld</t></r><rPh><t>x</t></rPh></si></sst>");
        // Row 2 is left out entirely, and the merge A5:B6 lies outside the dimension A1:D3 and
        // covers no written cell.
        put(zip, "xl/worksheets/sheet1.xml", "<?xml version=\"1.0\"?><worksheet xmlns=\"" + MAIN + "\" xmlns:r=\"" + REL + "\">"
                + "<dimension ref=\"A1:D3\"/><sheetViews><sheetView tabSelected=\"1\" workbookViewId=\"0\"/></sheetViews>"
                + "<sheetData>"
                + "<row r=\"1\"><c r=\"A1\" s=\"1\"><v>1.5</v></c><c r=\"B1\" t=\"s\"><v>0</v></c>"
                + "<c r=\"C1\"><f>A1*2+SUM(A1,4)</f><v>8.5</v></c><c r=\"D1\" t=\"str\"><f>B1&amp;\"!\"</f><v>Hello!</v></c></row>"
                + "<row r=\"3\"><c r=\"A3\" t=\"b\"><v>1</v></c><c r=\"B3\" t=\"e\"><v>#DIV/0!</v></c>"
                + "<c r=\"C3\" t=\"inlineStr\"><is><t>a &lt; b</t></is></c><c r=\"D3\" t=\"s\"><v>1</v></c></row>"
                + "</sheetData><mergeCells count=\"1\"><mergeCell ref=\"A5:B6\"/></mergeCells></worksheet>");
        // The second sheet has no dimension or view and holds one negative number in B2.
        put(zip, "xl/worksheets/sheet2.xml", "<?xml version=\"1.0\"?><worksheet xmlns=\"" + MAIN + "\">"
                + "<sheetData><row r=\"2\"><c r=\"B2\"><v>-7</v></c></row></sheetData></worksheet>");
        // Closing the zip writes its central directory; without it the bytes would not form a
        // readable package.
        zip.close();
        return bytes.toByteArray();
    }

    static void put(ZipOutputStream zip, String name, String text) throws Exception {
        // Each text goes into its own entry as UTF-8, and closeEntry() must run before the next
        // putNextEntry().
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    public static CVDocument load(byte[] bytes) {
        CVDocument doc = new CVDocument();
        // The file filter context carrying the bytes has to be set before doFilter(), which reads
        // the package from it.
        CVXlsxLoader loader = new CVXlsxLoader(doc, null);
        FileFilterContext ffc = new FileFilterContext();
        ffc.binary = RoBinary.ofBytes(bytes);
        loader.setFileFilterContext(ffc);
        // A failed load ends the test here, so callers get only a fully filtered document.
        assertTrue(loader.doFilter());
        return doc;
    }

    /** Checks what the package of xlsx() holds; the writer's round trip checks the same. */
    public static void assertBook(CVDocument doc) {
        assertEquals(2, doc.getSheetCount());
        assertEquals("Data", doc.getSheet2(0).name);
        assertEquals("Other", doc.getSheet2(1).name);
        CVSheet data = doc.getSheet2(0);

        // getCell takes a zero-based row and column, so (0, 0) is A1 and (2, 3) is D3.
        assertEquals(1.5, data.getCell(0, 0).getNumber(), 0);
        assertEquals("Hello", data.getCell(0, 1).getString(doc));
        CellValue formula = (CellValue) data.getCell(0, 2);
        assertEquals(8.5, formula.getNumber(), 0);
        // The stored token data of C1 must unparse back to the source text with a leading equals
        // sign.
        assertEquals("=A1*2+SUM(A1,4)", new FormulaParser3(doc).unparse((byte) 0, formula.data, 0, 0, 2));
        // D1 is checked through its display text, the cached "Hello!", rather than by evaluating
        // B1&"!".
        assertEquals("Hello!", ((CellValue) data.getCell(0, 3)).getDisplayText(doc));

        assertTrue(data.getCell(2, 0).getBoolean());
        assertTrue(data.getCell(2, 1).isError());
        // The inline string's escaped &lt; must come back as a plain "<".
        assertEquals("a < b", data.getCell(2, 2).getString(doc));
        assertEquals("World", data.getCell(2, 3).getString(doc));

        // The merge is looked up by its top left cell A5 (row 4, column 0); its end at row 5,
        // column 1 is B6.
        CellRange merged = data.mergedCells.getMergeAt(4, 0);
        assertNotNull(merged);
        assertEquals(5, merged.endRow());
        assertEquals(1, merged.endColumn());

        // B2 of the second sheet is row 1, column 1.
        assertEquals(-7, doc.getSheet2(1).getCell(1, 1).getNumber(), 0);
    }

    @Test
    public void readsSheetsCellsFormulasAndMergesOfAnXlsxFile() throws Exception {
        CVDocument doc = load(xlsx());
        assertBook(doc);
        // the cell of style 1 has the package's own number format
        short style = doc.getSheet2(0).getCell(0, 0).getStyleIndex();
        assertEquals("0.000", doc.formatSet.getFormat(doc.styleTable.getFormat(style).formatIndex).toString());
    }

    /** A view that states the scroll bars and sheet tabs shown, as LibreOffice writes it, hides none of them. */
    @Test
    public void scrollBarsAndSheetTabsStatedShownStayShown() throws Exception {
        // LibreOffice-style flags mix "true" and "1" as boolean spellings, and both must read as
        // shown.
        BookSettings view = load(xlsx("showHorizontalScroll=\"true\" showVerticalScroll=\"1\" showSheetTabs=\"true\"")).getFunctions();
        assertTrue(view.isShowHorizontalScroll());
        assertTrue(view.isShowVerticalScroll());
        assertTrue(view.isShowSheetTabs());
    }

    /** Manual row breaks, written after the sheet view, leave the view's top left cell in place. */
    @Test
    public void rowBreaksKeepTheSheetViewsTopLeftCell() throws Exception {
        // POI writes this package itself, so the loader sees the element order a real writer
        // produces, with rowBreaks after sheetData and well after sheetViews.
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet("Data");
        sheet.createRow(0).createCell(0).setCellValue(1);
        // The top left cell is set on the raw sheet view, since it is the value under test.
        sheet.getCTWorksheet().getSheetViews().getSheetViewArray(0).setTopLeftCell("C11");
        sheet.setRowBreak(5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        CVSheet data = load(out.toByteArray()).getSheet2(0);
        // C11 is row 10 and column 2 in zero-based terms, the view's scroll origin.
        assertEquals(10, data.scrollTopRow);
        assertEquals(2, data.scrollLeftColumn);
    }

    @Test
    public void refusesAFileThatIsNoPackage() throws Exception {
        CVDocument doc = new CVDocument();
        CVXlsxLoader loader = new CVXlsxLoader(doc, null);
        FileFilterContext ffc = new FileFilterContext();
        // Plain text bytes are not a zip, so doFilter() must report failure instead of throwing.
        ffc.binary = RoBinary.ofBytes("not a zip".getBytes("UTF-8"));
        loader.setFileFilterContext(ffc);
        assertFalse(loader.doFilter());
    }
}
