/*
 * Loads the workbook built by CVXlsxLoaderTest and checks that EditRangeChecker.checkRanges
 * returns -8 for two whole-row ranges when a merged block crosses the second one.
 */
package com.tf.cvcalc.doc.edit;

import static org.junit.Assert.assertEquals;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.filter.xlsx.CVXlsxLoaderTest;
import com.tf.spreadsheet.doc.CellRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditRangeCheckerTest {

    /** Whole rows 1:2 and 5:5, where the merged block A5:B6 crosses the second, cannot be formatted together. */
    @Test
    public void aMergeAcrossALaterWholeRowRangeIsRejected() throws Exception {
        CVSheet sheet = CVXlsxLoaderTest.load(CVXlsxLoaderTest.xlsx()).getSheet2(0);
        int lastColumn = sheet.getMaxColumn();
        // CellRange takes start row, start column, end row and end column, zero-based, so these
        // are rows 1 to 2 and row 5 across every used column.
        CellRange[] ranges = {new CellRange(0, 0, 1, lastColumn), new CellRange(4, 0, 4, lastColumn)};
        assertEquals(-8, EditRangeChecker.checkRanges(sheet, ranges));
    }
}
