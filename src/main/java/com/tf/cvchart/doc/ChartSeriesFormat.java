/*
 * Holds a legend's records and parts and copies them into another chart document. It clones the
 * record and the position, and copies the text and frame with copy(doc).
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.DataCache;
import com.tf.cvchart.doc.rec.GroupRecord;

/**
 * The legend of a chart group (BIFF Legend group): its record, position, text and frame.
 */
public final class ChartSeriesFormat extends ChartElement {

    public DataCache legendRecord;
    public GroupRecord position;
    public SeriesFormat text;
    public ChartLabel2 frame;

    public ChartSeriesFormat(ChartDocument doc) {
        super(doc);
        legendRecord = new DataCache();
        // A new legend starts with a position record built from (5, 2), and its text and frame
        // start null.
        position = new GroupRecord((short) 5, (short) 2);
    }

    @Override
    public Object copy(ChartDocument doc) {
        ChartSeriesFormat copy = new ChartSeriesFormat(doc);
        if (legendRecord != null) copy.legendRecord = (DataCache) legendRecord.clone();
        if (position != null) copy.position = (GroupRecord) position.clone();
        if (text != null) copy.text = (SeriesFormat) text.copy(doc);
        if (frame != null) copy.frame = (ChartLabel2) frame.copy(doc);
        return copy;
    }
}
