/*
 * Holds a chart element's frame records, tells whether the frame casts a shadow, and copies the
 * frame into another document by cloning each record that is present.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.DefaultTextRecord;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.LabelFormat;

/**
 * The frame of a chart element (BIFF Frame group): frame record, line, area and fill.
 */
public final class ChartLabel2 extends ChartElement {

    public DefaultTextRecord frameRecord;
    public LabelFormat lineFormat;
    public AreaFormat areaFormat;
    public FillEffectFormat fillEffect;

    /**
     * The frame, line and area records start filled in. The fill effect starts null and stays null
     * in a copy unless it is set.
     */
    public ChartLabel2(ChartDocument doc) {
        super(doc);
        frameRecord = new DefaultTextRecord();
        lineFormat = new LabelFormat();
        areaFormat = new AreaFormat();
    }

    /** Whether the frame casts a shadow (frame type 4). */
    public boolean hasShadow() {
        // A null frame record counts as no shadow instead of failing.
        return frameRecord != null && frameRecord.frameType == 4;
    }

    @Override
    public Object copy(ChartDocument doc) {
        ChartLabel2 copy = new ChartLabel2(doc);
        if (frameRecord != null) copy.frameRecord = (DefaultTextRecord) frameRecord.clone();
        if (lineFormat != null) copy.lineFormat = (LabelFormat) lineFormat.clone();
        if (areaFormat != null) copy.areaFormat = (AreaFormat) areaFormat.clone();
        if (fillEffect != null) copy.fillEffect = (FillEffectFormat) fillEffect.clone();
        return copy;
    }
}
