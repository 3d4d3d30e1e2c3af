/*
 * Checks NumberCache, the chart's own copy of series data. Values are written per series with
 * setValues and setText and read back with getNumbers, getStrings and getCell. The first test sets
 * column orientation and checks a per-cell read as well as a read from a kind that was never
 * filled. The second mixes text and numbers in one series and checks that a clone is independent
 * of its source.
 */
package com.tf.cvchart.doc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The data a chart keeps of its own is read back per series, along rows or down columns.
 */
public class NumberCacheTest {

    @Test
    public void seriesByColumnsAreReadDownTheirColumn() {
        NumberCache cache = new NumberCache(0, 0, 3, 2);
        // Orientation 1 is the case the test name calls series by columns.
        cache.orientation = 1;
        cache.setValues(2, 0, new Double[] { 1d, 2d, 3d });
        // The null in the middle marks a missing value, and getNumbers must keep it as null rather
        // than zero.
        cache.setValues(2, 1, new Double[] { 10d, null, 30d });

        assertArrayEquals(new Double[] { 10d, null, 30d }, cache.getNumbers(2, 1));
        // Only series 0 holds 2, at position 1, so getCell's second argument is the position
        // within a series and its third is the series.
        assertEquals(2d, cache.getCell(2, 1, 0).getNumber(), 0);
        // Values were cached only under kind 2, so kind 1 has no cells and gives null rather than
        // an empty array.
        assertNull("no category cells were cached", cache.getNumbers(1, 0));
    }

    @Test
    public void textValuesGiveNoNumbersButTheirText() {
        NumberCache cache = new NumberCache(0, 0, 1, 2);
        cache.setText(2, 0, 0, "North");
        // The null here leaves position 0 without a number but keeps the text "North" set just
        // before.
        cache.setValues(2, 0, new Double[] { null, 4.5d });

        assertArrayEquals(new Double[] { null, 4.5d }, cache.getNumbers(2, 0));
        // getStrings gives each cell's text, and a number formats as "4.5" with no trailing zero.
        assertArrayEquals(new String[] { "North", "4.5" }, cache.getStrings(0));

        NumberCache copy = (NumberCache) cache.clone();
        // Changing the clone's text must leave the original cell's text unchanged, so clone()
        // copies the cells.
        copy.setText(2, 0, 0, "South");
        assertEquals("North", cache.getCell(2, 0, 0).getText());
    }
}
