/*
 * Holds the records of a data label's extension block and copies them into another chart document.
 * copy builds a fresh label for the target document and clones each record that is present. It
 * clones the start blocks one by one and calls copy(doc) on the default text group and the format.
 * A null field stays null in the copy.
 */
package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartLinkRecord;
import com.tf.cvchart.doc.rec.FrtHeaderRecord;
import com.tf.cvchart.doc.rec.GroupRecord;
import com.tf.cvchart.doc.rec.PlotInfoRecord;
import com.tf.cvchart.doc.rec.SeriesRefRecord;
import com.tf.cvchart.doc.rec.ValueSeriesRecord;
import java.util.ArrayList;

/**
 * The extension of a data label (BIFF ChartFrtInfo, StartBlock, DataLabExt, StartObject ... EndObject,
 * EndBlock): its blocks, its default text and text group, its position and the format it labels.
 */
public final class ChartLabel extends ChartElement {

    public PlotInfoRecord frtInfo;
    public ArrayList startBlocks;
    public FrtHeaderRecord header;
    public ChartLinkRecord startObject;
    public ChartAxisSet defaultTextGroup;
    public SeriesFormat format;
    public GroupRecord layout;
    public SeriesRefRecord endObject;

    public ChartLabel(ChartDocument doc) {
        super(doc);
        // The start block list is created empty here so copy can always walk it, while the other
        // fields stay null until they are filled.
        startBlocks = new ArrayList();
    }

    @Override
    public Object copy(ChartDocument doc) {
        ChartLabel copy = new ChartLabel(doc);
        if (frtInfo != null) copy.frtInfo = (PlotInfoRecord) frtInfo.clone();
        for (int i = 0; i < startBlocks.size(); i++) {
            // Each start block is cloned on its own, so the copy's list holds no element of this
            // label's list. An element that isn't a ValueSeriesRecord throws ClassCastException.
            copy.startBlocks.add(((ValueSeriesRecord) startBlocks.get(i)).clone());
        }
        if (header != null) copy.header = (FrtHeaderRecord) header.clone();
        if (startObject != null) copy.startObject = (ChartLinkRecord) startObject.clone();
        // Parts that hold other parts go through copy(doc) rather than clone, so they and their
        // children belong to the target document.
        if (defaultTextGroup != null) copy.defaultTextGroup = (ChartAxisSet) defaultTextGroup.copy(doc);
        if (format != null) copy.format = (SeriesFormat) format.copy(doc);
        if (layout != null) copy.layout = (GroupRecord) layout.clone();
        if (endObject != null) copy.endObject = (SeriesRefRecord) endObject.clone();
        return copy;
    }
}
