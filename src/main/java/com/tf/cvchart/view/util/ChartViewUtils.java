package com.tf.cvchart.view.util;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.rec.DataFormatRecord;

import java.util.ArrayList;

/**
 * Series checks of a chart whose type needs bubble sizes: each series takes its bubble sizes
 * (link id 3) from the values (link id 1, the plot's nameRef) of the series after it, or a lone
 * series from its own values.
 */
public final class ChartViewUtils {

    private ChartViewUtils() {
    }

    public static void normalizeSeries(ChartDocument model) throws InsufficientBubbleDataException {
        int count = model.getPrimaryCount();
        // With fewer than two series, the lone series must supply its own bubble sizes.
        if (count < 2) {
            ChartPlot entry = count == 0 ? null : model.getEntry(0);
            if (entry == null) {
                throw new InsufficientBubbleDataException();
            }
            if (entry.extraRef == null || entry.extraRef.formula == null) {
                DataFormatRecord ref = entry.nameRef;
                if (ref != null && ref.formula != null) {
                    // use the values as bubble sizes
                    DataFormatRecord nwr = (DataFormatRecord) ref.clone();
                    entry.chartArea.bubbleCount = entry.chartArea.valueCount;
                    nwr.id = 3;
                    entry.extraRef = nwr;
                } else {
                    throw new InsufficientBubbleDataException();
                }
            }
        } else {
            // every odd series gives the bubble sizes of the series before it
            ArrayList<ChartPlot> removedItems = new ArrayList<ChartPlot>();
            for (int i = 0, group = 0; i < count; ++i) {
                ChartPlot last = model.getEntry(i);
                if (i % 2 == 0) {
                    if ((i + 1) <= (count - 1)) {
                        ChartPlot next = model.getEntry(i + 1);
                        DataFormatRecord nwr = next.nameRef;
                        nwr.id = 3;
                        last.extraRef = nwr;
                        last.chartArea.bubbleType = next.chartArea.valueType;
                        last.chartArea.bubbleCount = next.chartArea.valueCount;
                        removedItems.add(next);
                    }
                    last.plotInfo.record.max = (short) group++;
                }
            }
            // The consumed odd series are removed after the loop, so the indexing inside it stays
            // stable.
            for (int i = 0, size = removedItems.size(); i < size; ++i) {
                model.addPrimaryItem(removedItems.get(i));
            }
        }
    }
}
