/*
 * Checks that DexFactory picks a filter type from a file's name and bytes. The loader chosen for
 * that type must then fill a CVDocument, for an xls written by POI, an xlsx from CVXlsxLoaderTest
 * and a one-line csv. The file also checks the delimiter set up for two text import types and the
 * template test on an upper-case extension.
 */
package com.tf.cvcalc.doc.dex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoaderTest;
import com.tf.spreadsheet.filter.ExportFilter;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The viewer's route: the filter type from a file's first bytes, then the loader for that type. */
@RunWith(RobolectricTestRunner.class)
public class DexFactoryTest {

    /** The type comes from the file's extension checked against its content, so the bytes are a file of that name. */
    static CVDocument open(byte[] bytes, String extension, int expectedType) throws Exception {
        RoBinary binary = RoBinary.ofBytes(bytes);
        File file = File.createTempFile("file", extension);
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);
        DexFactory factory = DexFactory.getInstance();
        int type = factory.getFilterTypeByRoBinary(file.getPath(), binary, null);
        assertEquals(expectedType, type);
        CVDocument doc = new CVDocument();
        // Type 201 takes the xls loader and 203 the xlsx loader; any other type, such as 211 for
        // the csv here, falls through to the text loader.
        ExportFilter loader = type == 201 ? factory.createCVXlsLoader(doc, null)
                : type == 203 ? factory.createCVXlsxLoader(doc, null) : factory.createCVTxtLoader(doc, null, true);
        // The loader reads from the binary in the filter context, not from the temporary file.
        FileFilterContext ffc = new FileFilterContext();
        ffc.binary = binary;
        loader.setFileFilterContext(ffc);
        assertTrue(loader.doFilter());
        return doc;
    }

    @Test
    public void picksTheLoaderOfAnXlsAnXlsxAndACsvFromTheirContent() throws Exception {
        HSSFWorkbook poi = new HSSFWorkbook();
        poi.createSheet("P").createRow(0).createCell(0).setCellValue(42);
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        poi.write(xls);
        assertEquals(42, open(xls.toByteArray(), ".xls", 201).getSheet2(0).getCell(0, 0).getNumber(), 0);

        CVXlsxLoaderTest.assertBook(open(CVXlsxLoaderTest.xlsx(), ".xlsx", 203));

        CVDocument csv = open("a,7\r\n".getBytes("UTF-8"), ".csv", 211);
        // The line a,7 puts the text in column 0 and the number 7 in column 1 of row 0.
        assertEquals(7, csv.getSheet2(0).getCell(0, 1).getNumber(), 0);
    }

    @Test
    public void aTextImportSetsItsDelimiterByDocumentType() {
        assertEquals(",", DexFactory.getInstance().createTextImportDelimitInfo(211).delimiter);
        assertEquals("\t", DexFactory.getInstance().createTextImportDelimitInfo(212).delimiter);
        // The template check accepts an upper-case extension.
        assertTrue(DexFactory.getInstance().isTemplateFile("Budget.XLTX"));
    }
}
