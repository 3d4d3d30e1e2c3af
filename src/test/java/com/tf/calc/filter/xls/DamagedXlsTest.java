/*
 * Builds a large .xls with POI, cuts it to half its length, and feeds the same bytes to the
 * viewer's CVXlsLoader and the editor's XlsLoader, each through its own context. Both doFilter
 * calls must return false. An exception thrown instead fails the test as an error.
 */
package com.tf.calc.filter.xls;

import static org.junit.Assert.assertFalse;

import com.seltatec.io.RoBinary;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.filter.xls.CVXlsLoader;
import com.tf.spreadsheet.filter.FileFilterContext;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A truncated .xls is refused by the viewer's and the editor's loaders instead of breaking them. */
@RunWith(RobolectricTestRunner.class)
public class DamagedXlsTest {

    private static byte[] truncated() throws Exception {
        HSSFWorkbook wb = new HSSFWorkbook();
        // Two hundred sheets, each with one text cell on the row matching the sheet's number
        // (sheet 5 holds it in row 5), make the file large, so the halved copy loses much of it.
        for (int row = 0; row < 200; row++) {
            // Sheet 0 is named Data and the rest S1 to S199, so no two names clash.
            wb.createSheet(row == 0 ? "Data" : "S" + row).createRow(row).createCell(0).setCellValue("text " + row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        wb.close();
        byte[] whole = out.toByteArray();
        // Integer division: an odd length of 2n+1 bytes keeps n.
        return Arrays.copyOf(whole, whole.length / 2);
    }

    /**
     * A fresh context per loader, so the two loaders don't share one.
     */
    private static FileFilterContext context(byte[] bytes) {
        FileFilterContext ffc = new FileFilterContext();
        ffc.binary = RoBinary.ofBytes(bytes);
        return ffc;
    }

    @Test
    public void aTruncatedFileIsRefusedByBothLoaders() throws Exception {
        byte[] bytes = truncated();

        CVXlsLoader viewer = new CVXlsLoader(new CVDocument(), null);
        viewer.setFileFilterContext(context(bytes));
        assertFalse(viewer.doFilter());

        XlsLoader editor = new XlsLoader(new CalcWorkbook(), null);
        editor.setFileFilterContext(context(bytes));
        assertFalse(editor.doFilter());
    }
}
