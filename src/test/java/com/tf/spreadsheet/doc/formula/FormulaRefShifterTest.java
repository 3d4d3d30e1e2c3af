package com.tf.spreadsheet.doc.formula;

import static org.junit.Assert.assertArrayEquals;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.spreadsheet.doc.CellRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormulaRefShifterTest {

    /** Moves A1 to F6 on the formula's own sheet. */
    private static byte[] moveA1ToF6(byte[] formula) {
        CalcWorkbook book = new CalcWorkbook();
        book.createSheets(1);
        return FormulaRefShifter.transformFormula(book, formula, 0, 0, new CellRange(0, 0, 0, 0), 0,
                new CellRange(5, 5, 5, 5));
    }

    /**
     * #REF!+1 where the #REF! was A37 (tRefErr3d), A37:A40 (tAreaErr) or Sheet1!A37:A40 (tAreaErr3d):
     * a move elsewhere leaves the formula as it is.
     */
    @Test
    public void aMoveKeepsReferenceErrors() {
        byte[] refErr3d = { 15, 0, 0x3C, 0, 0, 0x24, 0, 0, (byte) 0x80, 0, 0, 0, (byte) 0x80,
                0x1E, 1, 0, 0x03 };
        assertArrayEquals(refErr3d, moveA1ToF6(refErr3d));
        byte[] areaErr = { 21, 0, 0x2B, 0x24, 0, 0, (byte) 0x80, 0x27, 0, 0, (byte) 0x80, 0, 0, 0, (byte) 0x80,
                0, 0, 0, (byte) 0x80, 0x1E, 1, 0, 0x03 };
        assertArrayEquals(areaErr, moveA1ToF6(areaErr));
        byte[] areaErr3d = { 23, 0, 0x3D, 0, 0, 0x24, 0, 0, (byte) 0x80, 0x27, 0, 0, (byte) 0x80, 0, 0, 0,
                (byte) 0x80, 0, 0, 0, (byte) 0x80, 0x1E, 1, 0, 0x03 };
        assertArrayEquals(areaErr3d, moveA1ToF6(areaErr3d));
    }
}
