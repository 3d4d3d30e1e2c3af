package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Helpers for the data of chart documents.
 */
public final class ChartDataFactory {

    private ChartDataFactory() {
    }

    /**
     * Returns whether the chart reads its cells from another workbook than the given one.
     */
    public static boolean isExternal(SheetDocument doc, ChartDocument chart) {
        return chart.formulaEvaluator != null && chart.formulaEvaluator.getBook() != doc;
    }
}
