package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartAreaRecord;

import com.tf.cvchart.doc.rec.AxisRangeRecord;
import com.tf.cvchart.doc.rec.GroupRecord;
import java.util.ArrayList;

/**
 * An axis group (BIFF AxisParent group): its bounds, position, the category, value and series axes
 * (types 0, 1, 2), their titles, the plot area frame and the chart groups drawn on it.
 */
public final class AxisSet extends ChartElement {

    public AxisRangeRecord header;
    public GroupRecord position;
    public ChartLabel2 plotAreaFrame;
    public ArrayList seriesGroups;

    private final ChartGroup[] axes = new ChartGroup[3];

    private final SeriesFormat[] titles = new SeriesFormat[3];

    public AxisSet(ChartDocument doc) {
        super(doc);
        header = new AxisRangeRecord();
        position = new GroupRecord((short) 2, (short) 2);
        seriesGroups = new ArrayList();
    }

    /**
     * Returns the axis of the given type (0 category, 1 value, 2 series), or null.
     */
    public final ChartGroup getGroup(byte type) {
        return axes[type];
    }

    public final ChartGroup getChartGroup(byte type) {
        return getGroup(type);
    }

    public final ChartGroup getAxis(byte type) {
        return getGroup(type);
    }

    public final void setGroup(byte type, ChartGroup axis) {
        axes[type] = axis;
    }

    /**
     * Returns the title of the axis of the given type, or null.
     */
    public final SeriesFormat getSeriesFormat(byte type) {
        return titles[type];
    }

    public final void setSeriesFormat(byte type, SeriesFormat title) {
        titles[type] = title;
    }

    public final void addSeries(ChartSeriesGroup group) {
        seriesGroups.add(group);
    }

    public final ChartSeriesGroup getSeries(int index) {
        return (ChartSeriesGroup) seriesGroups.get(index);
    }

    public final ChartSeriesGroup getSeriesGroup(int index) {
        return getSeries(index);
    }

    /**
     * Returns the 3-D view of the axis group's first chart group, or null for a flat chart (or one
     * without chart groups).
     */
    public final ChartAreaRecord getSeriesData() {
        return seriesGroups.isEmpty() ? null : getSeries(0).dataBinding;
    }

    /**
     * Returns the chart group with the given index (its drawing order), or null.
     */
    public final ChartSeriesGroup find(short id) {
        for (int i = 0; i < seriesGroups.size(); i++) {
            ChartSeriesGroup group = getSeries(i);
            if (group != null && group.properties != null && group.properties.drawingOrder == id) {
                return group;
            }
        }
        return null;
    }

    public final boolean containsSeries(short id) {
        return find(id) != null;
    }

    @Override
    public Object copy(ChartDocument doc) {
        AxisSet copy = new AxisSet(doc);
        copy.header = (AxisRangeRecord) header.clone();
        if (position != null) copy.position = (GroupRecord) position.clone();
        if (plotAreaFrame != null) copy.plotAreaFrame = (ChartLabel2) plotAreaFrame.copy(doc);
        for (byte i = 0; i < 3; i++) {
            if (axes[i] != null) copy.axes[i] = (ChartGroup) axes[i].copy(doc);
            if (titles[i] != null) copy.titles[i] = (SeriesFormat) titles[i].copy(doc);
        }
        for (int i = 0; i < seriesGroups.size(); i++) {
            copy.addSeries((ChartSeriesGroup) getSeries(i).copy(doc));
        }
        return copy;
    }
}
