package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.DefaultTextIdRecord;

/**
 * A default text (BIFF DefaultText and its Text group): which texts it formats, and the format.
 */
public final class ChartAxisSet extends ChartElement {

    public DefaultTextIdRecord position;
    public SeriesFormat axisInfo;

    public ChartAxisSet(ChartDocument doc) {
        super(doc);
        position = new DefaultTextIdRecord();
        axisInfo = new SeriesFormat(doc);
    }

    @Override
    public Object copy(ChartDocument doc) {
        ChartAxisSet copy = new ChartAxisSet(doc);
        if (position != null) copy.position = (DefaultTextIdRecord) position.clone();
        if (axisInfo != null) copy.axisInfo = (SeriesFormat) axisInfo.copy(doc);
        return copy;
    }
}
