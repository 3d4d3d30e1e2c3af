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

/** Formulas of a sheet: parsed, calculated by the engine and written back as the same text. */
@RunWith(RobolectricTestRunner.class)
public class CalcEngineTest {

    private CalcWorkbook book;
    private CalcSheet sheet;
    private FormulaParser2 parser;

    @Before
    public void setUp() {
        book = new CalcWorkbook();
        book.createSheets(1);
        sheet = (CalcSheet) book.getSheet(0);
        parser = book.getFormulaParser().getParser();
        for (int r = 0; r < 5; r++) {
            sheet.setDoubleAt(r, 0, r + 1, (short) 0);
            sheet.setDoubleAt(r, 1, 10 * (r + 1), (short) 0);
        }
    }

    /** Enters the formula in column D of the row, as pasting and filling store one, and calculates it. */
    private Object enter(int row, String text) {
        sheet.setFormula(row, 3, parser.parse(text, 0, false), null, (byte) 0, (short) 0);
        FormulaCell cell = (FormulaCell) sheet.getCellValue(row, 3);
        cell.calculate(book);
        book.calcEngine.recalculateCell(cell);
        assertEquals(text, parser.unparse((byte) 1, cell.getFormulaTokens(), 0, row, 3));
        return sheet.getValueAt(row, 3);
    }

    @Test
    public void formulasAreCalculatedAndComeBackAsTheirText() {
        assertEquals(4.0, ((Double) enter(0, "=AVERAGE(A1:A3)*2")).doubleValue(), 1e-9);
        assertEquals(30.0, ((Double) enter(1, "=LOOKUP(3,A1:A5,B1:B5)")).doubleValue(), 1e-9);
        assertEquals("a2", enter(2, "=CONCATENATE(\"a\",A2)"));
        assertEquals(3.0, ((Double) enter(3, "=COUNTIF(A1:A5,\">2\")")).doubleValue(), 1e-9);
        assertEquals(45351.0, ((Double) enter(4, "=DATE(2024,2,29)")).doubleValue(), 1e-9);
    }

    /** IF's condition: a comparison either way, and a number (true unless zero). */
    @Test
    public void ifTakesTheBranchOfItsCondition() {
        assertEquals("small", enter(0, "=IF(A1>1,\"big\",\"small\")"));
        assertEquals("big", enter(1, "=IF(A2>1,\"big\",\"small\")"));
        assertEquals("y", enter(2, "=IF(A1,\"y\",\"n\")"));
    }

    @Test
    public void divisionByZeroGivesItsError() {
        assertEquals("#DIV/0!", enter(0, "=1/0").toString());
    }
}
