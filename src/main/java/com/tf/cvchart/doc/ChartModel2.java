/*
 * Gathers the chart-wide records and parts of a chart document and copies them into another
 * document. copy clones the chart, scale and plot growth records. It calls copy(doc) on the frame,
 * default label and data table, so those parts and their own parts belong to the target document.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AxisRecord;
import com.tf.cvchart.doc.rec.ChartBeginRecord;
import com.tf.cvchart.doc.rec.LegendRecord;

/**
 * The chart-wide parts (BIFF Chart, Scl, PlotGrowth and the chart's Frame): bounds, zoom, plot growth,
 * frame, the default data label and the data table.
 */
public final class ChartModel2 extends ChartElement {

    public ChartBeginRecord chartRecord;
    public AxisRecord scale;
    public LegendRecord plotGrowth;
    public ChartLabel2 frame;
    public ChartAxisSet defaultLabel;
    public DataTable dataTable;

    /**
     * Only the three records are created here. The frame, default label and data table stay null
     * until they are set, and copy keeps them null.
     */
    public ChartModel2(ChartDocument doc) {
        super(doc);
        chartRecord = new ChartBeginRecord();
        scale = new AxisRecord();
        plotGrowth = new LegendRecord();
    }

    @Override
    public Object copy(ChartDocument doc) {
        ChartModel2 copy = new ChartModel2(doc);
        // Each field is checked for null because these public fields can be cleared after
        // construction.
        if (chartRecord != null) copy.chartRecord = (ChartBeginRecord) chartRecord.clone();
        if (scale != null) copy.scale = (AxisRecord) scale.clone();
        if (plotGrowth != null) copy.plotGrowth = (LegendRecord) plotGrowth.clone();
        if (frame != null) copy.frame = (ChartLabel2) frame.copy(doc);
        if (defaultLabel != null) copy.defaultLabel = (ChartAxisSet) defaultLabel.copy(doc);
        if (dataTable != null) copy.dataTable = (DataTable) dataTable.copy(doc);
        return copy;
    }
}
