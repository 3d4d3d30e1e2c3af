/*
 * Feeds a small UTF-8 csv with a byte order mark to CVTxtLoader with a comma separator. It checks
 * the cells that result: quoted fields holding a comma, doubled quotes and a line break, a number,
 * an empty field and a boolean.
 */
package com.tf.cvcalc.filter.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.spreadsheet.filter.FileFilterContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CVTxtLoaderTest {

    @Test
    public void readsQuotedFieldsNumbersAndBooleansOfACsvFile() throws Exception {
        // The leading BOM must not end up in the first cell. Rows 0 and 1 end in CRLF while the
        // last row ends in a bare LF, and the quoted two\nlines stays one cell.
        String csv = "\uFEFFName,Amount\r\n\"Smith, \"\"J\"\"\",12.5\r\n\"two\nlines\",,TRUE\n";
        CVDocument doc = new CVDocument();
        CVTxtLoader loader = new CVTxtLoader(doc, CVSVMark.COMMA_SEPARATOR, null);
        FileFilterContext ffc = new FileFilterContext();
        ffc.binary = RoBinary.ofBytes(csv.getBytes("UTF-8"));
        loader.setFileFilterContext(ffc);
        assertTrue(loader.doFilter());

        CVSheet sheet = doc.getSheet2(0);
        assertEquals("Name", sheet.getCell(0, 0).getString(doc));
        assertEquals("Smith, \"J\"", sheet.getCell(1, 0).getString(doc));
        assertEquals(12.5, sheet.getCell(1, 1).getNumber(), 0);
        assertEquals("two\nlines", sheet.getCell(2, 0).getString(doc));
        assertTrue(sheet.getCell(2, 1) == null || sheet.getCell(2, 1).isEmpty());
        assertTrue(sheet.getCell(2, 2).getBoolean());
    }
}
