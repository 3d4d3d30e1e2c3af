/*
 * Holds the records of a line chart group's up or down bars and copies them into another document,
 * cloning each record that is present.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.ErrorBarHeaderRecord;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.LabelFormat;

/**
 * The up or down bars of a line chart group (BIFF DropBar group): gap, line and area.
 */
public final class ErrorBarPair extends ChartElement {

    public ErrorBarHeaderRecord header;
    public LabelFormat lineFormat;
    public AreaFormat areaFormat;
    public FillEffectFormat fillEffect;

    /**
     * The header, line and area records start filled in. The fill effect starts null, so code that
     * reads it must allow for null.
     */
    public ErrorBarPair(ChartDocument doc) {
        super(doc);
        header = new ErrorBarHeaderRecord();
        lineFormat = new LabelFormat();
        areaFormat = new AreaFormat();
    }

    @Override
    public Object copy(ChartDocument doc) {
        // The copy is built for the target document, then each non-null record replaces the copy's
        // default with a clone, so the two hold distinct record objects.
        ErrorBarPair copy = new ErrorBarPair(doc);
        if (header != null) copy.header = (ErrorBarHeaderRecord) header.clone();
        if (lineFormat != null) copy.lineFormat = (LabelFormat) lineFormat.clone();
        if (areaFormat != null) copy.areaFormat = (AreaFormat) areaFormat.clone();
        if (fillEffect != null) copy.fillEffect = (FillEffectFormat) fillEffect.clone();
        return copy;
    }
}
