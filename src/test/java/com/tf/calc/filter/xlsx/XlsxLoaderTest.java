/*
 * Loads xlsx packages into a CalcWorkbook through XlsxLoader and checks what it reads: cell values
 * and number formats, formulas shared over a range, and pivot caches and tables. The other test
 * classes also use load as their way in. Test packages start from CVXlsxLoaderTest.xlsx and are
 * changed by replace, which swaps or adds zip entries by name. pivotXlsx uses replace to add a
 * pivot cache, its records and a pivot table on the second sheet.
 */
package com.tf.calc.filter.xlsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.calc.doc.pivot.PivotTableList;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoaderTest;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.formula.FormulaParser3;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The editor's xlsx loader: a package read into a CalcWorkbook, written back and read again; shared formulas and pivots. */
@RunWith(RobolectricTestRunner.class)
public class XlsxLoaderTest {

    /**
     * Wraps the bytes as the binary of the filter context and runs the loader over a new
     * CalcWorkbook. The test fails unless doFilter returns true, so a failed load never returns a
     * book.
     */
    public static CalcWorkbook load(byte[] bytes) {
        CalcWorkbook book = new CalcWorkbook();
        XlsxLoader loader = new XlsxLoader(book, null);
        FileFilterContext ffc = new FileFilterContext();
        ffc.binary = RoBinary.ofBytes(bytes);
        loader.setFileFilterContext(ffc);
        assertTrue(loader.doFilter());
        return book;
    }

    @Test
    public void theEditorReadsAnXlsxWritesItBackAndReadsTheSameValues() throws Exception {
        CalcWorkbook book = load(CVXlsxLoaderTest.xlsx());
        CVXlsxLoaderTest.assertBook(book);
        // the cell of style 1 has the package's own number format
        short style = book.getSheet2(0).getCell(0, 0).getStyleIndex();
        // The cell's style index leads through the style table to a format index, and through the
        // format set to the format text.
        assertEquals("0.000", book.formatSet.getFormat(book.styleTable.getFormat(style).formatIndex).toString());

        // The book is written with XlsxWriterTest.write, read back from the file and checked again
        // with the same assertBook.
        File file = XlsxWriterTest.write(book);
        CVXlsxLoaderTest.assertBook(load(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void aSharedFormulaIsSpreadOverItsRangeWithShiftedReferences() throws Exception {
        byte[] bytes = CVXlsxLoaderTest.xlsx();
        // B1 is the master of shared formula 0 over B1:B3, with text A1*10. B2 and B3 give only
        // si=0, so the loader must rebuild their formulas from B1 with the row offset. The v
        // elements hold the cached values 10, 20 and 30.
        String sheet = "<?xml version=\"1.0\"?><worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>"
                + "<row r=\"1\"><c r=\"A1\"><v>1</v></c><c r=\"B1\"><f t=\"shared\" ref=\"B1:B3\" si=\"0\">A1*10</f><v>10</v></c></row>"
                + "<row r=\"2\"><c r=\"A2\"><v>2</v></c><c r=\"B2\"><f t=\"shared\" si=\"0\"/><v>20</v></c></row>"
                + "<row r=\"3\"><c r=\"A3\"><v>3</v></c><c r=\"B3\"><f t=\"shared\" si=\"0\"/><v>30</v></c></row>"
                + "</sheetData></worksheet>";
        // Only the second sheet's part is swapped; the other parts come from the base package.
        CVDocument book = load(replace(bytes, "xl/worksheets/sheet2.xml", sheet));
        CVSheet other = book.getSheet2(1);
        FormulaParser3 parser = new FormulaParser3(book);
        // For row 2, B3 must unparse as =A3*10 and hold 30, because the reference A1 moves down
        // two rows with the cell.
        for (int row = 0; row < 3; row++) {
            CellValue cell = (CellValue) other.getCell(row, 1);
            assertEquals("=A" + (row + 1) + "*10", parser.unparse((byte) 0, cell.data, 1, row, 1));
            assertEquals(10 * (row + 1), cell.getNumber(), 0);
        }
    }

    @Test
    public void aPivotTableIsReadWithItsCacheAndFields() throws Exception {
        CalcWorkbook book = load(pivotXlsx());

        // The package declares one pivot cache in the workbook, with cacheId 1, and the second
        // sheet holds one table over it.
        assertEquals(1, book.pivotCaches.size());
        PivotTableList tables = ((CalcSheet) book.getSheet2(1)).pivotManager;
        assertEquals(1, tables.getPivotTableCount());
        PivotTable table = tables.getPivotTable(0);
        assertEquals("PT1", table.name);
        assertEquals(2, table.getFieldCount());
        assertEquals(2, table.source.items.size());
    }

    @Test
    public void wholeNumbersWrittenWithAFractionAreReadAsPivotCacheItems() throws Exception {
        byte[] bytes = pivotXlsx();
        String part = "xl/pivotCache/pivotCacheDefinition1.xml";
        String text = null;
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes));
        // ZipInputStream.readAllBytes reads only the current entry, so text ends up holding the
        // definition part. It stays null if the part is missing, and the replace call below then
        // throws.
        for (ZipEntry e; (e = in.getNextEntry()) != null;) {
            if (e.getName().equals(part)) text = new String(in.readAllBytes(), "UTF-8");
        }
        // the quantities as some writers print them: 1.0, 2.0 and 5.0
        text = text.replace("maxValue=\"5\"/>", "maxValue=\"5\" count=\"3\"><n v=\"1.0\"/><n v=\"2.0\"/><n v=\"5.0\"/></sharedItems>");
        CalcWorkbook book = load(replace(bytes, part, text));

        // The item at index 1 of the cache's first field is expected to be the Qty field, whose
        // shared items now list the three fractional numbers; item 0 must read as 1 and item 2 as
        // 5.
        com.tf.calc.doc.pivot.ValueList qty = ((com.tf.calc.doc.pivot.PivotField3) book.pivotCaches.getField(0).getItem(1)).items;
        assertEquals(1, ((com.tf.calc.doc.pivot.PivotNumberValue) qty.getValue(0)).value, 0);
        assertEquals(5, ((com.tf.calc.doc.pivot.PivotNumberValue) qty.getValue(2)).value, 0);
    }

    /** A package whose second sheet holds the pivot table PT1 over the first sheet's fruits. */
    public static byte[] pivotXlsx() throws Exception {
        String main = "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
        String rel = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        String rels = "<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">";
        // The map keeps insertion order, so parts not in the base package are appended in this
        // order after its own entries.
        Map<String, String> parts = new LinkedHashMap<String, String>();
        // The workbook part declares the two sheets and one pivot cache, with cacheId 1 at rId5;
        // the pivot table part below refers to the cache by that cacheId only.
        parts.put("xl/workbook.xml", "<?xml version=\"1.0\"?><workbook xmlns=\"" + main + "\" xmlns:r=\"" + rel + "\"><sheets>"
                + "<sheet name=\"Data\" sheetId=\"1\" r:id=\"rId1\"/><sheet name=\"Other\" sheetId=\"2\" r:id=\"rId2\"/></sheets>"
                + "<pivotCaches><pivotCache cacheId=\"1\" r:id=\"rId5\"/></pivotCaches></workbook>");
        parts.put("xl/_rels/workbook.xml.rels", rels
                + "<Relationship Id=\"rId1\" Type=\"" + rel + "/worksheet\" Target=\"worksheets/sheet1.xml\"/>"
                + "<Relationship Id=\"rId2\" Type=\"" + rel + "/worksheet\" Target=\"worksheets/sheet2.xml\"/>"
                + "<Relationship Id=\"rId4\" Type=\"" + rel + "/sharedStrings\" Target=\"sharedStrings.xml\"/>"
                + "<Relationship Id=\"rId5\" Type=\"" + rel + "/pivotCacheDefinition\" Target=\"pivotCache/pivotCacheDefinition1.xml\"/></Relationships>");
        // Under the headers Fruit and Qty the data rows are Apple 1, Pear 2 and Apple 5, so the
        // source range is A1:B4.
        parts.put("xl/worksheets/sheet1.xml", "<?xml version=\"1.0\"?><worksheet xmlns=\"" + main + "\"><sheetData>"
                + "<row r=\"1\"><c r=\"A1\" t=\"inlineStr\"><is><t>Fruit</t></is></c><c r=\"B1\" t=\"inlineStr\"><is><t>Qty</t></is></c></row>"
                + "<row r=\"2\"><c r=\"A2\" t=\"inlineStr\"><is><t>Apple</t></is></c><c r=\"B2\"><v>1</v></c></row>"
                + "<row r=\"3\"><c r=\"A3\" t=\"inlineStr\"><is><t>Pear</t></is></c><c r=\"B3\"><v>2</v></c></row>"
                + "<row r=\"4\"><c r=\"A4\" t=\"inlineStr\"><is><t>Apple</t></is></c><c r=\"B4\"><v>5</v></c></row></sheetData></worksheet>");
        // These rels tie sheet2, the Other sheet, to the pivot table part; the sheet part itself
        // stays as the base package has it.
        parts.put("xl/worksheets/_rels/sheet2.xml.rels", rels
                + "<Relationship Id=\"rId1\" Type=\"" + rel + "/pivotTable\" Target=\"../pivotTables/pivotTable1.xml\"/></Relationships>");
        // The Qty field lists no items, only its range 1 to 5, so the other test can swap in an
        // item list by replacing the text maxValue="5"/>.
        parts.put("xl/pivotCache/pivotCacheDefinition1.xml", "<?xml version=\"1.0\"?><pivotCacheDefinition xmlns=\"" + main
                + "\" xmlns:r=\"" + rel + "\" r:id=\"rId1\" refreshedDate=\"45000.5\" recordCount=\"3\">"
                + "<cacheSource type=\"worksheet\"><worksheetSource ref=\"A1:B4\" sheet=\"Data\"/></cacheSource><cacheFields count=\"2\">"
                + "<cacheField name=\"Fruit\" numFmtId=\"0\"><sharedItems count=\"2\"><s v=\"Apple\"/><s v=\"Pear\"/></sharedItems></cacheField>"
                + "<cacheField name=\"Qty\" numFmtId=\"0\"><sharedItems containsSemiMixedTypes=\"0\" containsString=\"0\" containsNumber=\"1\""
                + " containsInteger=\"1\" minValue=\"1\" maxValue=\"5\"/></cacheField></cacheFields></pivotCacheDefinition>");
        parts.put("xl/pivotCache/_rels/pivotCacheDefinition1.xml.rels", rels
                + "<Relationship Id=\"rId1\" Type=\"" + rel + "/pivotCacheRecords\" Target=\"pivotCacheRecords1.xml\"/></Relationships>");
        // Each record gives the fruit as an index into that field's shared items (0 Apple, 1 Pear)
        // and the quantity as a number, matching the three data rows.
        parts.put("xl/pivotCache/pivotCacheRecords1.xml", "<?xml version=\"1.0\"?><pivotCacheRecords xmlns=\"" + main + "\" count=\"3\">"
                + "<r><x v=\"0\"/><n v=\"1\"/></r><r><x v=\"1\"/><n v=\"2\"/></r><r><x v=\"0\"/><n v=\"5\"/></r></pivotCacheRecords>");
        // Fruit is the row field, with items Apple, Pear and a default total; Qty is the data
        // field, summed as Sum of Qty.
        parts.put("xl/pivotTables/pivotTable1.xml", "<?xml version=\"1.0\"?><pivotTableDefinition xmlns=\"" + main
                + "\" name=\"PT1\" cacheId=\"1\" dataCaption=\"Values\"><location ref=\"A3:B6\" firstHeaderRow=\"1\" firstDataRow=\"1\" firstDataCol=\"1\"/>"
                + "<pivotFields count=\"2\"><pivotField axis=\"axisRow\" showAll=\"0\"><items count=\"3\"><item x=\"0\"/><item x=\"1\"/><item t=\"default\"/></items></pivotField>"
                + "<pivotField dataField=\"1\" showAll=\"0\"/></pivotFields><rowFields count=\"1\"><field x=\"0\"/></rowFields>"
                + "<rowItems count=\"3\"><i><x/></i><i><x v=\"1\"/></i><i t=\"grand\"><x/></i></rowItems><colItems count=\"1\"><i/></colItems>"
                + "<dataFields count=\"1\"><dataField name=\"Sum of Qty\" fld=\"1\" baseField=\"0\" baseItem=\"0\"/></dataFields></pivotTableDefinition>");
        // Parts whose names already exist in the base package are replaced in place; the rest are
        // added at its end.
        return replace(CVXlsxLoaderTest.xlsx(), parts);
    }

    /** The package with one part's text replaced. */
    static byte[] replace(byte[] bytes, String name, String text) throws Exception {
        // singletonMap is immutable, so this relies on the two-argument replace copying the map
        // before it removes entries.
        return replace(bytes, Collections.singletonMap(name, text));
    }

    /** The package with the given parts replaced or added. */
    static byte[] replace(byte[] bytes, Map<String, String> parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(bytes));
        // The map is copied because entries are removed as they are matched, and the caller's map
        // may be immutable, as singletonMap is. What is left afterwards are the parts to add.
        Map<String, String> added = new LinkedHashMap<String, String>(parts);
        for (ZipEntry e; (e = in.getNextEntry()) != null;) {
            // Removing marks the part as used, so it is not written again as an added entry below,
            // which would put a duplicate name into the zip and make ZipOutputStream throw.
            String text = added.remove(e.getName());
            // Only the name is carried over, so every entry gets fresh sizes and the default
            // compression, whether or not its text was replaced.
            zip.putNextEntry(new ZipEntry(e.getName()));
            // readAllBytes on the input stream copies just the current entry's bytes.
            zip.write(text != null ? text.getBytes("UTF-8") : in.readAllBytes());
            zip.closeEntry();
        }
        for (Map.Entry<String, String> part : added.entrySet()) {
            zip.putNextEntry(new ZipEntry(part.getKey()));
            zip.write(part.getValue().getBytes("UTF-8"));
            zip.closeEntry();
        }
        // Closing writes the zip's central directory, so the bytes are complete only after this.
        zip.close();
        return out.toByteArray();
    }
}
