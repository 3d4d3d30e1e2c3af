package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.DataLabelRecord;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.LabelFormat;
import com.tf.cvchart.doc.rec.MarkerFormatRecord;
import com.tf.cvchart.doc.rec.PieFormatRecord;
import com.tf.cvchart.doc.rec.SeriesInfoRecord;
import com.tf.cvchart.doc.rec.SeriesOptionRecord;
import com.tf.cvchart.doc.rec.SeriesSymbolRecord;

/**
 * The format of a series or of one of its points (BIFF DataFormat group): the record with the point and
 * series indexes, and the bar shape, line, area, pie, 3-D, marker, label and fill formats.
 */
public final class Series extends ChartElement {

    public SeriesOptionRecord record;
    public SeriesInfoRecord barShape;
    public LabelFormat lineFormat;
    public AreaFormat areaFormat;
    public PieFormatRecord pieFormat;
    public DataLabelRecord seriesFormatting;
    public MarkerFormatRecord markerFormat;
    public SeriesSymbolRecord attachedLabel;
    public FillEffectFormat fillEffect;

    /** The chart type code the series was made with; 10 is a scatter chart. */
    public short chartType;

    public Series(ChartDocument doc) {
        super(doc);
        record = new SeriesOptionRecord();
        barShape = new SeriesInfoRecord();
    }

    /**
     * Sets the index of the series this format belongs to.
     */
    /** Whether the series casts a shadow (the series format's shadow flag). */
    public final boolean hasShadow() {
        return seriesFormatting != null && seriesFormatting.isArShadow();
    }

    public final void setGroupIndex(short index) {
        record.max = index;
    }

    @Override
    public Object copy(ChartDocument doc) {
        Series copy = new Series(doc);
        if (record != null) copy.record = (SeriesOptionRecord) record.clone();
        if (barShape != null) copy.barShape = (SeriesInfoRecord) barShape.clone();
        if (lineFormat != null) copy.lineFormat = (LabelFormat) lineFormat.clone();
        if (areaFormat != null) copy.areaFormat = (AreaFormat) areaFormat.clone();
        if (pieFormat != null) copy.pieFormat = (PieFormatRecord) pieFormat.clone();
        if (seriesFormatting != null) copy.seriesFormatting = (DataLabelRecord) seriesFormatting.clone();
        if (markerFormat != null) copy.markerFormat = (MarkerFormatRecord) markerFormat.clone();
        if (attachedLabel != null) copy.attachedLabel = (SeriesSymbolRecord) attachedLabel.clone();
        if (fillEffect != null) copy.fillEffect = (FillEffectFormat) fillEffect.clone();
        copy.chartType = chartType;
        return copy;
    }
}
