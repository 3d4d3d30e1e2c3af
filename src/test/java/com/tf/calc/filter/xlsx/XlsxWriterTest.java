/*
 * Writes a book loaded from the fixture into a temporary file with XlsxWriter. It checks that the
 * zip holds the content types, the package and workbook relationships and a second worksheet part.
 * It then reloads the file and runs the fixture's own checks, plus a number-format check on the
 * first cell.
 */
package com.tf.calc.filter.xlsx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoaderTest;
import com.tf.io.BackupFile;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XlsxWriterTest {

    /** The book written by XlsxWriter to a temporary file. */
    static File write(CVDocument doc) throws Exception {
        File file = File.createTempFile("h43", ".xlsx");
        file.deleteOnExit();
        // The writer gets its target and its book only through the FileFilterContext: the backup
        // file gives the path to write, and the "book" property names the document, so both must
        // be set before doFilter.
        XlsxWriter writer = new XlsxWriter(null);
        FileFilterContext ffc = new FileFilterContext(new BackupFile(file.getPath()));
        ffc.setProperty("book", doc);
        writer.setFileFilterContext(ffc);
        assertTrue(writer.doFilter());
        return file;
    }

    @Test
    public void whatTheWriterWritesReadsBackWithTheSameSheetsCellsFormulasAndMerges() throws Exception {
        CVDocument doc = CVXlsxLoaderTest.load(CVXlsxLoaderTest.xlsx());
        File file = write(doc);

        // a package with its content types and relationships
        ZipFile zip = new ZipFile(file);
        assertNotNull(zip.getEntry("[Content_Types].xml"));
        assertNotNull(zip.getEntry("_rels/.rels"));
        assertNotNull(zip.getEntry("xl/_rels/workbook.xml.rels"));
        assertNotNull(zip.getEntry("xl/worksheets/sheet2.xml"));
        zip.close();

        CVDocument again = CVXlsxLoaderTest.load(Files.readAllBytes(file.toPath()));
        CVXlsxLoaderTest.assertBook(again);
        short style = again.getSheet2(0).getCell(0, 0).getStyleIndex();
        // The cell stores a style index, the style table maps it to a format index, and the format
        // set turns that into the code string.
        assertEquals("0.000", again.formatSet.getFormat(again.styleTable.getFormat(style).formatIndex).toString());
    }
}
