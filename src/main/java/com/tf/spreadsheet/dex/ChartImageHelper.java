package com.tf.spreadsheet.dex;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.spreadsheet.doc.Sheet;

/**
 * Draws a chart of a sheet into an image, for the formats that keep a picture of each chart.
 */
public interface ChartImageHelper {

    /**
     * The chart drawn at the given size, as the bytes of a PNG image.
     */
    byte[] makeByteArrayOfChartImage(ChartDocument chart, Sheet sheet, int width, int height);
}
