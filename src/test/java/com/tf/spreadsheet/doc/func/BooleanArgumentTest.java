package com.tf.spreadsheet.doc.func;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.CellRange;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A logical argument read from a reference, under the masks and the single-cell rule it was made with. */
@RunWith(RobolectricTestRunner.class)
public class BooleanArgumentTest {

    private CVDocument book;

    @Before
    public void setUp() {
        book = new CVDocument();
        book.createSheets(1);
        book.getSheet(0).setDoubleAt(0, 0, 1.0, (short) 0);
        book.getSheet(0).setDoubleAt(1, 0, 0.0, (short) 0);
    }

    @Test
    public void referenceIsReadUnderTheMasksAndRuleGiven() {
        // IF's condition: a number in a referenced cell counts as true
        BooleanArgument condition = AbstractFunction.getFormulaInfo(book);
        condition.setContext(0, 0, 0);
        assertTrue(condition.evaluateValue(new CellRange(0, 0, 0, 0)));

        // the cells of a reference refuse numbers (0x40 in place of 0x20)
        BooleanArgument numbersRefused = new BooleanArgument(book, 0x22224222, 0x12114242, true, true, false);
        numbersRefused.setContext(0, 0, 0);
        try {
            numbersRefused.evaluateValue(new CellRange(0, 0, 0, 0));
            fail("a number in a referenced cell is refused");
        } catch (FunctionException expected) {
        }

        BooleanArgument singleCell = new BooleanArgument(book, 0x22224222, 0x12114222, true, true, true);
        singleCell.setContext(0, 0, 0);
        assertTrue(singleCell.evaluateValue(new CellRange(0, 0, 0, 0)));
        try {
            singleCell.evaluateValue(new CellRange(0, 0, 1, 0));
            fail("a reference of two cells is refused");
        } catch (FunctionException expected) {
        }
    }
}
