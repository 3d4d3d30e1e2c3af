/*
 * Reports a change of the chart document under the property name "chartDoc", and returns the new
 * value typed as ChartDoc.
 */
package com.tf.cvcalc.doc.event;

import com.tf.cvchart.doc.ChartDoc;
import com.tf.spreadsheet.doc.CVEvent;

/**
 * Event carrying the chart document after the change.
 */
public class ChartDocChangeEvent extends CVEvent {
    public ChartDocChangeEvent(Object source, ChartDoc oldValue, ChartDoc newValue) {
        super(source, "chartDoc", oldValue, newValue);
    }

    @Override
    public ChartDoc getNewValue() {
        // A null new value casts to null without an exception.
        return (ChartDoc) super.getNewValue();
    }
}
