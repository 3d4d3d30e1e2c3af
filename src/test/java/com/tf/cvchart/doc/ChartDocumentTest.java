/*
 * Fills a one-sheet CVDocument with three region names and sales figures and builds a
 * ChartDocument by hand with a single ChartPlot linked to those cells. The chart reads its values
 * through a FormulaEvaluator on the book, so the evaluator must be set before any values are read.
 * link() parses a sheet reference into the formula of a DataFormatRecord, the form the plot stores
 * for its value and category references.
 */
package com.tf.cvchart.doc;

import static org.junit.Assert.assertArrayEquals;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.spreadsheet.doc.RichText;
import com.tf.spreadsheet.doc.Sheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A chart over a sheet's range reads its series values and categories from the cells. */
@RunWith(RobolectricTestRunner.class)
public class ChartDocumentTest {

    @Test
    public void seriesValuesAndCategoriesAreReadFromTheCells() throws Exception {
        CVDocument book = new CVDocument();
        book.createSheets(1);
        Sheet sheet = book.getSheet(0);
        String[] names = {"North", "South", "West"};
        double[] sales = {1.5, 2.5, 4.0};
        for (int row = 0; row < 3; row++) {
            // Column 0 gets the names as rich text and column 1 the numbers, both with style 0, in
            // rows 0 to 2.
            sheet.setRichTextAt(row, 0, new RichText(names[row]), (short) 0);
            sheet.setDoubleAt(row, 1, sales[row], (short) 0);
        }

        ChartDocument chart = new ChartDocument(null);
        // The chart has no link to the book other than this evaluator; every cell the chart reads
        // goes through it.
        chart.formulaEvaluator = new FormulaEvaluator(book);
        ChartPlot plot = new ChartPlot(chart);
        // Absolute references to the book's first sheet: B1:B3 for the values and A1:A3 for the
        // categories.
        plot.valueRef = link(book, "Sheet1!$B$1:$B$3");
        plot.categoryRef = link(book, "Sheet1!$A$1:$A$3");
        // The plot is added after its references are set, and it becomes the chart's first plot,
        // index 0, as read below.
        chart.addItem(plot);

        // Numbers come back boxed as Doubles in row order, 1.5, 2.5 and 4.0.
        assertArrayEquals(new Double[] {1.5, 2.5, 4.0}, chart.getNumbers(0, false));
        // The categories are read by evaluating the stored reference formula straight to strings.
        assertArrayEquals(names, chart.formulaEvaluator.evaluateStrings(plot.categoryRef.formula, false));
    }

    private static DataFormatRecord link(CVDocument book, String reference) {
        DataFormatRecord record = new DataFormatRecord((byte) 1);
        record.kind = 2;
        // The reference is parsed at position 0, 0 of sheet 0, with the settings as passed here.
        record.formula = book.getFormulaParser().getParser().parse(reference, 0, 0, 0, 0, false, (byte) 105);
        return record;
    }
}
