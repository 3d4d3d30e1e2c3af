package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.DataTableRecord;

/**
 * The data table under the plot (BIFF Dat group): its flags and legend.
 */
public final class DataTable extends ChartElement {

    public DataTableRecord options;
    public ChartSeriesFormat legend;

    public DataTable(ChartDocument doc) {
        super(doc);
        options = new DataTableRecord();
    }

    @Override
    public Object copy(ChartDocument doc) {
        DataTable copy = new DataTable(doc);
        if (options != null) copy.options = (DataTableRecord) options.clone();
        if (legend != null) copy.legend = (ChartSeriesFormat) legend.copy(doc);
        return copy;
    }
}
