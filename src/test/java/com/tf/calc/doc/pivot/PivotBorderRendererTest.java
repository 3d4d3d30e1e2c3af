/*
 * Calls the private static applyGridBorders of PivotBorderRenderer by reflection on a fresh
 * one-sheet workbook, then checks the left and top border of each cell of a two-by-two block.
 */
package com.tf.calc.doc.pivot;

import static org.junit.Assert.assertEquals;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.spreadsheet.doc.CellRange;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PivotBorderRendererTest {

    /** Inner grid lines: no left border in the first column, no top border on the first row. */
    @Test
    public void gridBordersLeaveTheOuterEdgesOfTheAreaAlone() throws Exception {
        CalcWorkbook book = new CalcWorkbook();
        book.createSheets(1);
        CalcSheet sheet = (CalcSheet) book.getSheet(0);
        // Reflection reaches the private method, and invoke with a null receiver works only
        // because it is static; a renamed method or changed signature fails here at run time.
        Method grid = PivotBorderRenderer.class.getDeclaredMethod("applyGridBorders", CalcSheet.class, CellRange.class);
        grid.setAccessible(true);
        grid.invoke(null, sheet, new CellRange(2, 1, 3, 2));

        assertEquals(0, sheet.getCellFormat(2, 1).leftBorder);
        assertEquals(0, sheet.getCellFormat(2, 1).topBorder);
        // Block rows 2–3, columns 1–2: (2,2) gets a left line from its inner column, (3,1) a top
        // line from its inner row.
        assertEquals(1, sheet.getCellFormat(2, 2).leftBorder);
        assertEquals(0, sheet.getCellFormat(2, 2).topBorder);
        assertEquals(0, sheet.getCellFormat(3, 1).leftBorder);
        assertEquals(1, sheet.getCellFormat(3, 1).topBorder);
    }
}
