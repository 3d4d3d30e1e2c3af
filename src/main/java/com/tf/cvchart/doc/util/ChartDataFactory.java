package com.tf.cvchart.doc.util;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartPlot;
import com.tf.cvchart.doc.Series;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.spreadsheet.doc.SheetDocument;

/**
 * Helpers for the data of chart documents.
 */
public final class ChartDataFactory {

    private ChartDataFactory() {
    }

    /**
     * Returns whether the chart reads its cells from another workbook than the given one.
     */
    public static boolean isExternal(SheetDocument doc, ChartDocument chart) {
        return chart.formulaEvaluator != null && chart.formulaEvaluator.getBook() != doc;
    }

    /** The flags of AttachedLabel: what a data label shows. */
    private static final int SHOW_VALUE = 0x1;
    private static final int SHOW_PERCENT = 0x2;
    private static final int SHOW_LABEL_AND_PERCENT = 0x4;
    private static final int SHOW_LABEL = 0x10;
    private static final int SHOW_BUBBLE_SIZE = 0x20;
    private static final int SHOW_SERIES_NAME = 0x40;

    /** The data format of a series (pointIndex -1) or of one of its points, or null. */
    private static Series findDataFormat(ChartDocument chart, int seriesIndex, int pointIndex) {
        if (seriesIndex < 0 || seriesIndex >= chart.ranges.groups.size()) {
            return null;
        }
        ChartPlot plot = (ChartPlot) chart.ranges.groups.get(seriesIndex);
        // the whole series is point 0xFFFF, which the short index holds as -1
        return plot.findSeries(pointIndex < 0 ? -1 : pointIndex);
    }

    private static int getLabelFlags(ChartDocument chart, int seriesIndex, int pointIndex) {
        Series format = findDataFormat(chart, seriesIndex, pointIndex);
        return format != null && format.attachedLabel != null ? format.attachedLabel.flags : 0;
    }

    /** Whether the series (pointIndex -1) or the point shows a data label. */
    public static boolean hasDataLabel(ChartDocument chart, int seriesIndex, int pointIndex) {
        return (getLabelFlags(chart, seriesIndex, pointIndex) & (SHOW_VALUE | SHOW_PERCENT | SHOW_LABEL_AND_PERCENT
                | SHOW_LABEL | SHOW_BUBBLE_SIZE | SHOW_SERIES_NAME)) != 0;
    }

    public static boolean isShowValue(ChartDocument chart, int seriesIndex, int pointIndex) {
        return (getLabelFlags(chart, seriesIndex, pointIndex) & SHOW_VALUE) != 0;
    }

    public static boolean isShowPercent(ChartDocument chart, int seriesIndex, int pointIndex) {
        return (getLabelFlags(chart, seriesIndex, pointIndex) & (SHOW_PERCENT | SHOW_LABEL_AND_PERCENT)) != 0;
    }

    public static boolean isShowCategoryName(ChartDocument chart, int seriesIndex, int pointIndex) {
        return (getLabelFlags(chart, seriesIndex, pointIndex) & (SHOW_LABEL | SHOW_LABEL_AND_PERCENT)) != 0;
    }

    public static boolean isShowBubbleSize(ChartDocument chart, int seriesIndex, int pointIndex) {
        return (getLabelFlags(chart, seriesIndex, pointIndex) & SHOW_BUBBLE_SIZE) != 0;
    }

    public static boolean isShowSeriesName(ChartDocument chart, int seriesIndex, int pointIndex) {
        return (getLabelFlags(chart, seriesIndex, pointIndex) & SHOW_SERIES_NAME) != 0;
    }

    /** Whether the label shows the legend key (its text's key flag). */
    public static boolean isShowLegendKey(ChartDocument chart, int seriesIndex, int pointIndex) {
        SeriesFormat format = getDataLabelFormat(chart, seriesIndex, pointIndex, true);
        return format != null && format.label != null && format.label.showKey;
    }

    /**
     * The text of a data label (a chart text linked to the series and point); with inherit, a point
     * without its own text takes the series' one. Null when there is none.
     */
    public static SeriesFormat getDataLabelFormat(ChartDocument chart, int seriesIndex, int pointIndex, boolean inherit) {
        int point = pointIndex < 0 ? 0xFFFF : pointIndex;
        SeriesFormat seriesText = null;
        for (int i = 0; i < chart.ranges.pointList.size(); i++) {
            SeriesFormat format = (SeriesFormat) chart.ranges.pointList.get(i);
            if (format.indexPair != null && format.indexPair.groupIndex == 4 && format.indexPair.seriesIndex == seriesIndex) {
                if ((format.indexPair.pointIndex & 0xFFFF) == point) {
                    return format;
                } else if ((format.indexPair.pointIndex & 0xFFFF) == 0xFFFF) {
                    seriesText = format;
                }
            }
        }
        return inherit ? seriesText : null;
    }

    /** The separator between the parts of a data label; ", " unless the label names its own. */
    public static String getSeparator(ChartDocument chart, int seriesIndex, int pointIndex) {
        SeriesFormat format = getDataLabelFormat(chart, seriesIndex, pointIndex, true);
        if (format != null && format.extContents != null && format.extContents.separator != null) {
            return format.extContents.separator;
        }
        return ", ";
    }

    /**
     * A new series format: the series of the given index and order, for the point given (-1, that
     * is 0xFFFF, for the whole series).
     */
    public static Series createSeries(ChartDocument chart, short seriesIndex, short pointIndex) {
        Series format = new Series(chart);
        format.record.index = pointIndex;
        format.record.max = seriesIndex;
        format.record.min = seriesIndex;
        return format;
    }

    /**
     * Whether the chart's series run down columns: the values (link id 1) of the first series
     * that has a reference lie in one column. A chart without references counts as column-wise.
     */
    public static boolean isColumnOriented(SheetDocument doc, ChartDocument chart) {
        int sheetIndex = chart instanceof com.tf.cvcalc.doc.CVSheetDataSource
                ? ((com.tf.cvcalc.doc.CVSheetDataSource) chart).sheet.getSheetIndex() : 0;
        for (int i = 0; i < chart.getPrimaryCount(); i++) {
            byte[] formula = chart.getEntry(i).nameRef.formula;
            if (formula != null) {
                com.tf.spreadsheet.doc.CellRegion region = doc.getFormulaParser().readValue(formula, sheetIndex);
                if (region != null && region.count() > 0) {
                    com.tf.spreadsheet.doc.CellRange range = region.getRange(0);
                    return range.isSingleColumn() || !range.isSingleRow();
                }
            }
        }
        return true;
    }
}
