/*
 * Parses two formulas whose operators rise or fall in precedence and compares the whole compiled
 * byte array. That includes the operand order and where each operator lands after its operands, as
 * the reverse-Polish comments show.
 */
package com.tf.spreadsheet.doc.formula;

import static org.junit.Assert.assertArrayEquals;

import com.tf.calc.doc.CalcWorkbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleFormulaParserTest {

    /** Each operator takes its operands by precedence, whether the next one binds tighter or looser. */
    @Test
    public void operatorsOfRisingAndFallingPrecedenceTakeTheirOperands() {
        CalcWorkbook book = new CalcWorkbook();
        book.createSheets(1);
        // The parser comes from a workbook with one sheet created, and the same parser instance
        // handles both formulas.
        FormulaParser2 parser = book.getFormulaParser().getParser();
        // 1+(2*(3^2)): 1 2 3 2 ^ * +
        assertArrayEquals(new byte[] { 15, 0, 30, 1, 0, 30, 2, 0, 30, 3, 0, 30, 2, 0, 7, 5, 3 },
                parser.parse("=1+2*3^2", 0, false));
        // (1+(2*3))-4: 1 2 3 * + 4 -
        assertArrayEquals(new byte[] { 15, 0, 30, 1, 0, 30, 2, 0, 30, 3, 0, 5, 3, 30, 4, 0, 4 },
                parser.parse("=1+2*3-4", 0, false));
    }
}
