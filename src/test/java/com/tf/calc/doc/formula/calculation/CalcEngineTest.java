package com.tf.calc.doc.formula.calculation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.CalcWorkbook;
import com.tf.calc.doc.FormulaCell;
import com.tf.cvcalc.doc.exception.CircularRefException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.formula.FormulaParser2;
import com.tf.spreadsheet.doc.func.extended.math.SUMIFS;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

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
        book.createSheets(2);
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
        assertEquals("4+i", enter(5, "=IMSUM(\"1+2i\",\"3-i\")"));
        assertEquals(2.35, ((Double) enter(6, "=ROUND(2.345,2)")).doubleValue(), 1e-9);
        assertEquals("say \"hi\"", enter(7, "=\"say \"\"hi\"\"\""));
        assertEquals(1.0, ((Double) enter(8, "=SUM(Sheet1:Sheet2!A1)")).doubleValue(), 1e-9);
    }

    /** A function the tree does not hold gives #NAME?; one without arguments takes none. */
    @Test
    public void functionsOutsideTheTreeAndWithoutArguments() {
        assertEquals("#NAME?", enter(0, "=SIN(0)").toString());
        assertTrue(((Double) enter(1, "=TODAY()")).doubleValue() > 45000);
    }

    /** A formula reading another sheet follows the cell there. */
    @Test
    public void aFormulaFollowsACellOfAnotherSheet() throws Exception {
        CalcSheet other = (CalcSheet) book.getSheet(1);
        other.setDoubleAt(0, 0, 3, (short) 0);
        assertEquals(6.0, ((Double) enter(0, "=" + other.name + "!A1*2")).doubleValue(), 1e-9);
        other.setDoubleAt(0, 0, 7, (short) 0);
        book.calcEngine.recalculateAfterChange(new CellRegion(CoordinateUtil.getSheetId(other), 0, 0));
        assertEquals(14.0, ((Double) sheet.getValueAt(0, 3)).doubleValue(), 1e-9);
    }

    /** SUBTOTAL applies the function its number names; a number it does not know is #VALUE!. */
    @Test
    public void subtotalAppliesTheFunctionOfItsNumber() {
        assertEquals(15.0, ((Double) enter(0, "=SUBTOTAL(9,A1:A5)")).doubleValue(), 1e-9);
        assertEquals(45.0 / 7, ((Double) enter(1, "=SUBTOTAL(1,A1:A5,B1:B2)")).doubleValue(), 1e-9);
        assertEquals(5.0, ((Double) enter(2, "=SUBTOTAL(104,A1:A5)")).doubleValue(), 1e-9);
        assertEquals("#VALUE!", enter(3, "=SUBTOTAL(12,A1:A5)").toString());
    }

    /** A value changed in A1 reaches the formula that reads it. */
    @Test
    public void aFormulaFollowsTheCellItReads() throws Exception {
        assertEquals(2.0, ((Double) enter(0, "=A1*2")).doubleValue(), 1e-9);
        sheet.setDoubleAt(0, 0, 5, (short) 0);
        book.calcEngine.recalculateAfterChange(new CellRegion(CoordinateUtil.getSheetId(sheet), 0, 0));
        assertEquals(10.0, ((Double) sheet.getValueAt(0, 3)).doubleValue(), 1e-9);
    }

    /** Two rows inserted above the cells a formula reads move its relative and absolute references. */
    @Test
    public void insertedRowsShiftTheReferencesBelowThem() throws Exception {
        enter(0, "=SUM(A2:A4)+$B$5+A1");
        book.calcEngine.insertDeleteRange(new CellRange(1, 0, 2, 255), sheet, 5, false);
        FormulaCell cell = (FormulaCell) sheet.getCellValue(0, 3);
        assertEquals("=SUM(A4:A6)+$B$7+A1", parser.unparse((byte) 1, cell.getFormulaTokens(), 0, 0, 3));
    }

    /** D4 and D5 read each other: a change that reaches them is reported as a circular reference. */
    @Test
    public void aCircularReferenceIsReported() {
        enter(3, "=A4+D5");
        enter(4, "=D4*2");
        sheet.setDoubleAt(3, 0, 7, (short) 0);
        try {
            book.calcEngine.recalculateAfterChange(new CellRegion(CoordinateUtil.getSheetId(sheet), 3, 0));
            fail("circular reference not found");
        } catch (CircularRefException expected) {
            // the editor shows its circular-reference message
        }
    }

    /** IF's condition: a comparison either way, and a number (true unless zero). */
    @Test
    public void ifTakesTheBranchOfItsCondition() {
        assertEquals("small", enter(0, "=IF(A1>1,\"big\",\"small\")"));
        assertEquals("big", enter(1, "=IF(A2>1,\"big\",\"small\")"));
        assertEquals("y", enter(2, "=IF(A1,\"y\",\"n\")"));
    }

    /** Text compares ignoring case; an empty cell compares as 0, and two empties as equal. */
    @Test
    public void comparisonsIgnoreCaseAndTakeAnEmptyCellAsZero() {
        assertEquals(Boolean.TRUE, enter(0, "=\"a\"<=\"A\""));
        assertEquals(Boolean.FALSE, enter(1, "=E1<-1"));
        assertEquals(Boolean.FALSE, enter(2, "=E1<>E2"));
    }

    /** Digits past the fifteenth of a number typed as text come back as zeros. */
    @Test
    public void aLongNumberInTextKeepsItsMagnitude() {
        assertEquals(-12345678901234500.0, ((Double) enter(0, "=\"-12345678901234567\"+0")).doubleValue(), 1);
        assertEquals(1234567890123450000.0, ((Double) enter(1, "=\"12345678901234567e2\"+0")).doubleValue(), 1);
    }

    @Test
    public void divisionByZeroGivesItsError() {
        assertEquals("#DIV/0!", enter(0, "=1/0").toString());
    }

    @Test
    public void truncOfANegativeWholeNumberKeepsIt() {
        assertEquals(-3.0, ((Double) enter(0, "=TRUNC(-3)")).doubleValue(), 1e-9);
    }

    /** FALSE < TRUE: the false word, not-equal and less-or-equal match boolean cells. */
    @Test
    public void countifMatchesBooleanCells() {
        sheet.setBooleanAt(0, 2, true, (short) 0);
        sheet.setBooleanAt(1, 2, false, (short) 0);
        assertEquals(1.0, ((Double) enter(0, "=COUNTIF(C1:C2,\"FALSE\")")).doubleValue(), 1e-9);
        assertEquals(1.0, ((Double) enter(1, "=COUNTIF(C1:C2,\"<>TRUE\")")).doubleValue(), 1e-9);
        assertEquals(2.0, ((Double) enter(2, "=COUNTIF(C1:C2,\"<=TRUE\")")).doubleValue(), 1e-9);
    }

    @Test
    public void sumifWithAnEmptyCriterionSumsThePairedCells() {
        assertEquals(90.0, ((Double) enter(0, "=SUMIF(A1:A3,\"\",B2:B4)")).doubleValue(), 1e-9);
        sheet.setBooleanAt(0, 2, true, (short) 0);
        sheet.setBooleanAt(1, 2, false, (short) 0);
        assertEquals(30.0, ((Double) enter(1, "=SUMIF(C1:C2,\"<=TRUE\",B1:B2)")).doubleValue(), 1e-9);
        assertEquals(10.0, ((Double) enter(2, "=SUMIF(C1:C2,\"<>FALSE\",B1:B2)")).doubleValue(), 1e-9);
    }

    /** Cells below the last used row are all blank. */
    @Test
    public void countblankCountsARangeBelowTheUsedRows() {
        assertEquals(4.0, ((Double) enter(0, "=COUNTBLANK(A100:B101)")).doubleValue(), 1e-9);
        assertEquals(6.0, ((Double) enter(1, "=COUNTBLANK(A1:B8)")).doubleValue(), 1e-9);
    }

    @Test
    public void fixedRoundsLeftOfThePointAndGroupsANegativeNumber() {
        assertEquals("1,200", enter(0, "=FIXED(1234,-2)"));
        assertEquals("-123,456", enter(1, "=FIXED(-123456,0)"));
    }

    /** Row 0 and column 0 give the whole range. */
    @Test
    public void indexWithRowAndColumnZeroGivesTheWholeRange() {
        assertEquals(165.0, ((Double) enter(0, "=SUM(INDEX(Sheet1!A1:B5,0,0))")).doubleValue(), 1e-9);
    }

    /** A function the registry does not know is kept by name and gives #NAME?. */
    @Test
    public void anUnknownFunctionGivesNameError() {
        assertEquals("#NAME?", enter(0, "=FOO(1)").toString());
    }

    /** Each sum cell goes with the criteria cell at its place, past text in the sum range and on another sheet. */
    @Test
    public void sumifsPairsEachSumCellWithItsCriteriaCell() {
        sheet.setRichTextAt(1, 1, new RichText("x"), (short) 0);
        ((CalcSheet) book.getSheet(1)).setDoubleAt(4, 1, 7, (short) 0);
        Object[] args = { new CellRange(0, 1, 4, 1), new CellRange(0, 0, 4, 0), ">2" };
        assertEquals(120.0, ((Double) new SUMIFS().evaluate(book, args, 0, 0, 0, 0, 0, (byte) 0, false)).doubleValue(), 1e-9);
        args[0] = new IndexedRange(1, 0, 1, 4, 1);
        assertEquals(7.0, ((Double) new SUMIFS().evaluate(book, args, 0, 0, 0, 0, 0, (byte) 0, false)).doubleValue(), 1e-9);
    }

    /** {1,2}+1: an array constant of two values is rewritten with the rest of the formula. */
    @Test
    public void anArrayConstantOfTwoValuesIsCompiled() {
        byte[] formula = { 12, 0, 32, 0, 0, 0, 0, 0, 0, 0, 30, 1, 0, 3,
                1, 0, 0, 1, 0, 0, 0, 0, 0, 0, (byte) 0xf0, 0x3f, 1, 0, 0, 0, 0, 0, 0, 0, 0x40 };
        assertArrayEquals(new byte[] { 96, 0, 0, 0, 0, 0, 0, 0, 30, 1, 0, 3 },
                new FormulaParser(book).compile(formula, 0, 0));
    }
}
