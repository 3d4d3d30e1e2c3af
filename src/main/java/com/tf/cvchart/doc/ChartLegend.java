package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.CategorySeriesRecord;
import com.tf.cvchart.doc.rec.LegendLayoutRecord;
import com.tf.cvchart.doc.rec.PlotInfoRecord;
import com.tf.cvchart.doc.rec.ValueSeriesRecord;
import java.util.ArrayList;

/**
 * A block of future records around a layout (BIFF ChartFrtInfo, StartBlock records, CatLab, EndBlock): the
 * axis label layout of an axis, or the chart's plot area layout.
 */
public final class ChartLegend extends ChartElement {

    public PlotInfoRecord info;
    public ArrayList entries;
    public LegendLayoutRecord layout;
    public CategorySeriesRecord label;

    public ChartLegend(ChartDocument doc) {
        super(doc);
        info = new PlotInfoRecord();
        entries = new ArrayList();
        layout = new LegendLayoutRecord();
    }

    /**
     * Returns the start block at index, or null past the last one.
     */
    public final ValueSeriesRecord getEntry(int index) {
        return index < entries.size() ? (ValueSeriesRecord) entries.get(index) : null;
    }

    @Override
    public Object copy(ChartDocument doc) {
        ChartLegend copy = new ChartLegend(doc);
        if (info != null) copy.info = (PlotInfoRecord) info.clone();
        for (int i = 0; i < entries.size(); i++) {
            copy.entries.add(((ValueSeriesRecord) entries.get(i)).clone());
        }
        if (layout != null) copy.layout = (LegendLayoutRecord) layout.clone();
        if (label != null) copy.label = (CategorySeriesRecord) label.clone();
        return copy;
    }
}
