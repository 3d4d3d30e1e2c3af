package com.tf.cvcalc.doc.event;

import com.tf.cvchart.doc.ChartDoc;
import com.tf.spreadsheet.doc.CVEvent;

/**
 * Event carrying the chart document after the change.
 */
public class ChartDocChangeEvent extends CVEvent {
    protected ChartDocChangeEvent() {}

    public native ChartDoc getNewValue();
}
