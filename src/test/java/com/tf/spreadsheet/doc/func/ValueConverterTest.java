/*
 * Tests that countCells counts the arguments from the first index to the last one given, both
 * included.
 */
package com.tf.spreadsheet.doc.func;

import static org.junit.Assert.assertEquals;

import com.tf.spreadsheet.doc.CellRange;

import org.junit.Test;

/** Counting the cells of function arguments. */
public class ValueConverterTest {

    @Test
    public void cellsAreCountedFromTheFirstIndexGiven() {
        // A number counts one cell, the range four and the text one.
        Object[] args = { Double.valueOf(1), new CellRange(0, 0, 1, 1), "x" };

        assertEquals(6, ValueConverter.countCells(args, 0, 2));
        assertEquals(5, ValueConverter.countCells(args, 1, 2));
        // Only the range remains, so 4.
        assertEquals(4, ValueConverter.countCells(args, 1, 1));
    }
}
