/*
 * Loads a three-row CSV into a CalcWorkbook through a comma-separated TxtLoader, checks how each
 * field was typed, then compares TxtWriterTest.write's text with the input.
 */
package com.tf.calc.filter.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltatec.io.RoBinary;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.CVSVMark;
import com.tf.spreadsheet.filter.FileFilterContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The editor's text loader: a csv typed into a CalcWorkbook cell by cell, written back by TxtWriter. */
@RunWith(RobolectricTestRunner.class)
public class TxtLoaderTest {

    @Test
    public void aCsvIsTypedIntoTheEditorsBookAndWrittenBackTheSame() throws Exception {
        // Row two's quoted field holds a comma and doubled quotes, which must load as Smith, "J";
        // rows end in CR LF, which the writer must reproduce for the last assertion to hold.
        String csv = "Name,Amount,Ok\r\n\"Smith, \"\"J\"\"\",12.5,TRUE\r\n=A1,7,x\r\n";
        CalcWorkbook book = new CalcWorkbook();
        TxtLoader loader = new TxtLoader(book, CVSVMark.COMMA_SEPARATOR, null);
        FileFilterContext in = new FileFilterContext();
        // The loader reads this binary, so the context is set before doFilter runs.
        in.binary = RoBinary.ofBytes(csv.getBytes("UTF-8"));
        loader.setFileFilterContext(in);
        assertTrue(loader.doFilter());

        CVSheet sheet = book.getSheet2(0);
        assertEquals("Smith, \"J\"", sheet.getCell(1, 0).getString(book));
        assertEquals(12.5, sheet.getCell(1, 1).getNumber(), 0);
        assertTrue(sheet.getCell(1, 2).getBoolean());
        // a text field is not taken as a formula
        assertEquals("=A1", sheet.getCell(2, 0).getString(book));
        assertEquals(7, sheet.getCell(2, 1).getNumber(), 0);

        assertEquals(csv, TxtWriterTest.write(book));
    }
}
