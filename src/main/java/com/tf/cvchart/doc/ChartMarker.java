package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.LabelFormat;

/**
 * A line of a chart group (BIFF ChartLine: 0 drop, 1 high-low, 2 series, 3 leader lines) and its format.
 */
public final class ChartMarker extends ChartDocBase {

    public short lineType;
    public LabelFormat lineFormat;

    public ChartMarker(short lineType) {
        this(lineType, new LabelFormat());
    }

    public ChartMarker(short lineType, LabelFormat lineFormat) {
        this.lineType = lineType;
        this.lineFormat = lineFormat;
    }

    @Override
    public Object clone() {
        ChartMarker copy = (ChartMarker) super.clone();
        if (lineFormat != null) {
            copy.lineFormat = (LabelFormat) lineFormat.clone();
        }
        return copy;
    }
}
