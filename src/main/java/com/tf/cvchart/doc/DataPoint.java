package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.SeriesOptionsRecord;

/**
 * A legend entry that differs from its series (BIFF LegendException group) and its text.
 */
public final class DataPoint extends ChartElement {

    public SeriesOptionsRecord record;
    public SeriesFormat label;

    public DataPoint(ChartDocument doc) {
        super(doc);
        record = new SeriesOptionsRecord();
    }

    @Override
    public Object copy(ChartDocument doc) {
        DataPoint copy = new DataPoint(doc);
        if (record != null) copy.record = (SeriesOptionsRecord) record.clone();
        if (label != null) copy.label = (SeriesFormat) label.copy(doc);
        return copy;
    }
}
