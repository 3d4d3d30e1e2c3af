package com.tf.calc.doc.formula.calculation;

import static org.junit.Assert.assertEquals;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.FormulaCell;
import com.tf.spreadsheet.doc.formula.FormulaParser2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Formulas of a sheet: parsed, calculated, recalculated when a cell they read changes. */
@RunWith(RobolectricTestRunner.class)
public class CalcEngineTest {

    private CalcWorkbook book;
    private CalcSheet sheet;

    @Before
    public void setUp() {
        book = new CalcWorkbook();
        book.createSheets(1);
        sheet = (CalcSheet) book.getSheet(0);
        for (int r = 0; r < 5; r++) {
            sheet.setDoubleAt(r, 0, r + 1, (short) 0);
        }
    }

    private Object enter(int row, int col, String text) {
        FormulaParser2 parser = book.getFormulaParser().getParser();
        byte[] tokens = parser.parse(text, 0, false);
        sheet.setFormula(row, col, tokens, null, (byte) 0, (short) 0);
        FormulaCell cell = (FormulaCell) sheet.getCellValue(row, col);
        cell.calculate(book);
        book.calcEngine.recalculateCell(cell);
        System.out.println(text + " -> " + sheet.getValueAt(row, col) + " / "
                + parser.unparse((byte) 1, cell.getFormulaTokens(), 0, row, col));
        return sheet.getValueAt(row, col);
    }

    @Test
    public void explore() {
        String[] fs = {"=AVERAGE(A1:A3)*2", "=IF(A1>1,\"big\",\"small\")", "=COUNTIF(A1:A5,\">2\")",
            "=DATE(2024,2,29)", "=LOOKUP(3,A1:A5,B1:B5)", "=CONCATENATE(\"a\",A2)", "=IMSUM(\"1+2i\",\"3-i\")",
            "=1/0", "=FOO(1)"};
        for (int i = 0; i < fs.length; i++) {
            try {
                enter(i, 3, fs[i]);
            } catch (Throwable t) {
                System.out.println(fs[i] + " threw " + t);
                t.printStackTrace(System.out);
            }
        }
        try {
            sheet.setDoubleAt(0, 0, 10, (short) 0);
            com.tf.spreadsheet.doc.CellRegion region = new com.tf.spreadsheet.doc.CellRegion(book.cellRefs.addSheetRef(0, 0), 0, 0);
            book.calcEngine.recalculateAfterChange(region);
            System.out.println("after: " + sheet.getValueAt(0, 3) + " " + sheet.getValueAt(1, 3));
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
