package com.tf.calc.doc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tf.cvcalc.doc.CellComment;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.RichText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The editor's sort (SortAction calls CalcSheet.sort): rows of a range follow their key column. */
@RunWith(RobolectricTestRunner.class)
public class CalcSheetSortTest {

    @Test
    public void rangeIsSortedAscendingAndDescending() throws Exception {
        CalcWorkbook book = new CalcWorkbook();
        book.createSheets(1);
        CalcSheet sheet = (CalcSheet) book.getSheet(0);
        double[] keys = {3, 1, 2};
        String[] names = {"c", "a", "b"};
        for (int row = 0; row < 3; row++) {
            sheet.setDoubleAt(row, 0, keys[row], (short) 0);
            sheet.setRichTextAt(row, 1, new RichText(names[row]), (short) 0);
        }

        // a comment on "c" moves with its row
        sheet.commentList.add(new CellComment(new CellRange(0, 1, 0, 1), 0));

        // The seventh argument reaches RangeSorter as byRows: the rows are sorted by column 0.
        sheet.sort(0, true, -1, false, -1, false, true, false, null, new CellRange(0, 0, 2, 1));
        assertColumns(sheet, new double[] {1, 2, 3}, "a", "b", "c");
        assertNotNull(sheet.commentList.findAt(2, 1));

        sheet.sort(0, false, -1, false, -1, false, true, false, null, new CellRange(0, 0, 2, 1));
        assertColumns(sheet, new double[] {3, 2, 1}, "c", "b", "a");
    }

    private static void assertColumns(CalcSheet sheet, double[] keys, String... names) {
        for (int row = 0; row < keys.length; row++) {
            assertEquals(keys[row], sheet.getNumber(row, 0), 0);
            assertEquals(names[row], sheet.getTextValue(row, 1));
        }
    }
}
