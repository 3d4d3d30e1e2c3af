/*
 * Static helpers for chart views that build label and trendline text and choose a data-label
 * display mode. They also round small numbers to a magnitude, format date-axis values, and check
 * and rearrange bubble-style series data. formatDate shares three date CellFormats held in static
 * fields, which the first call compiles once under the class lock. normalizeSeries changes the
 * ChartDocument in place, re-linking the series and handing entries back to it.
 */
package com.tf.cvchart.view.util;

import com.tf.common.manager.ResourceManager;
import com.tf.cvchart.doc.SeriesData;
import com.tf.cvchart.doc.DataLabel;
import com.tf.cvchart.doc.exception.InsufficientBubbleDataException;
import com.tf.cvchart.doc.exception.InsufficientSurfaceDataException;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.SeriesGroup;
import com.tf.cvchart.doc.rec.LinkedData;
import com.tf.cvchart.doc.rec.TrendLineRecord;
import com.tf.cvchart.doc.util.LabelFormatter;
import com.tf.cvchart.doc.util.ChartStrings;
import com.tf.cvchart.view.ctrl.ChartController;
import com.tf.cvchart.view.ChartContext;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FormatTable;
import com.tf.spreadsheet.doc.format.NumberFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class ChartUtils {

    private static CellFormat dayFormat = null;

    private static CellFormat monthFormat = null;

    private static CellFormat yearFormat = null;

    /**
     * Delegates to LabelFormatter with the context's chart and the document's display settings.
     */
    public static String formatDataLabel(DataLabel format, ChartContext context) {
        return LabelFormatter.format(format, context.getChart(), context.getDocument().getDisplaySettings());
    }

    /**
     * Returns 0, 1 or 2 from the first rule that matches, so more than one series always gives 0,
     * ahead of the 3-D, radar and surface checks. For example, one 2-D series that is neither
     * radar nor surface, explodable, not scatter and with dataLabelPos 1 gives 1.
     */
    public static byte resolveDisplayMode(ChartContext context, SeriesGroup serieGroup, int dataLabelPos, boolean isScatterChart) {
        byte displayMode;
        boolean isExplodable = serieGroup.property.isExplodable();
        boolean surfaceChart = serieGroup.isSurfaceChart();
        boolean threeDChart = serieGroup.isThreeDChart();
        boolean radar = serieGroup.isRadarType();
        if (context.getChart().series.size() > 1) {
            displayMode = 0;
        } else if (threeDChart) {
            displayMode = 1;
        } else if (radar) {
            displayMode = 2;
        } else if (surfaceChart) {
            displayMode = (isExplodable) ? (byte) 1 : (byte) 0;
        } else if (dataLabelPos == 1 && !isScatterChart && isExplodable) {
            displayMode = 1;
        } else {
            displayMode = 0;
        }
        return displayMode;
    }

    /**
     * It returns the formatted string for the trend line.
     */
    public static String formatTimeUnit(ChartContext context, TrendLineRecord trendLineInfo, int seriesIndex) {
        // Starts empty, so an unrecognized type still yields only the bracketed series name, as in
        // " (name)".
        String value = "";
        switch (trendLineInfo.type) {
        case 0:
            // Type 0 chooses between the first two names by its parameter; types 1 to 3 map to
            // names 2 to 4.
            if (trendLineInfo.parameter == 1) {
                value = ChartStrings.trendlineNames[1];
            } else {
                value = ChartStrings.trendlineNames[0];
            }
            break;
        case 1:
            value = ChartStrings.trendlineNames[2];
            break;
        case 2:
            value = ChartStrings.trendlineNames[3];
            break;
        case 3:
            value = ChartStrings.trendlineNames[4];
            break;
        case 4:
            // The PERIOD token is replaced by the parameter, so parameter 3 puts "3" into that
            // name.
            value = ResourceManager.replaceToken(ChartStrings.trendlineNames[5], "PERIOD", String.valueOf(trendLineInfo.parameter));
            break;
        default:
            break;
        }
        // add series name
        value = value + " (" + context.getSeriesName(seriesIndex, true) + ")";
        return value;
    }

    public final static double roundToMagnitude(double value, double magnitude) {
        // Values of 1 or more in absolute size pass through unchanged; smaller ones are rounded
        // half-even to the decimal place of magnitude's power of ten.
        if (Math.abs(value) >= 1) {
            return value;
        }
        // With magnitude 0.01, exp is -2 and the scale is 2, so 0.125, which is exact in binary,
        // rounds to 0.12; magnitude 100 gives scale -2, which turns any value below 1 into 0.
        int exp = (int)Math.floor(Math.log10(magnitude));
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(-exp, RoundingMode.HALF_EVEN);
        return bd.doubleValue();
    }

    public static String formatDate(int got, double numValue, boolean isAutoCalculationOfScaleUnit, ChartController chartAxes,
            short actualValue) {
        ChartContext context = chartAxes.getContext();
        FormatTable sheet = context.getFormatTable();
        NumberFormatter formatter = context.getFormatter();
        // All three formats are built in one block keyed on dayFormat, compiled with the formatter
        // of the first caller and reused by every later call.
        synchronized (ChartUtils.class) {
            if (dayFormat == null) {
                String sdDay = "yy-mm-dd";
                int format = formatter.compileFormat(sdDay);
                dayFormat = new CellFormat(sdDay, format);
                String smDay = "yyyy-mm";
                format = formatter.compileFormat(smDay);
                monthFormat = new CellFormat(smDay, format);
                String syDay = "yyyy";
                format = formatter.compileFormat(syDay);
                yearFormat = new CellFormat(syDay, format);
            }
        }
        // An index past the end of the format table falls back to format 0.
        if (sheet.getCount() - 1 < got) {
            got = 0;
        }
        CellFormat sdf = null;
        // With automatic scale units, actualValue 0 selects the day format, 1 the month format and
        // any other value the year format; otherwise the table format at got is used.
        if (isAutoCalculationOfScaleUnit) {
            switch (actualValue) {
            case 0:
                sdf = dayFormat;
                break;
            case 1:
                sdf = monthFormat;
                break;
            case 2:
            default:
                sdf = yearFormat;
            }
        } else {
            sdf = (CellFormat)sheet.getFormat(got);
        }
        char[] chars = formatter.formatNumber(sdf.compiledFormat, numValue, context.getFormatSettings());
        // A null result from the formatter becomes an empty string.
        return (chars == null) ? "" : new String(chars);
    }

    public static void validateChartData(ChartDocument model)
            throws InsufficientBubbleDataException, InsufficientSurfaceDataException {
        // Only the first series found in group 0 decides which check runs.
        SeriesGroup serie = model.getGroup(0).findSeries(0);
        int count = model.getPrimaryCount();
        // Radar type needs at least 2 primary items and curved line at least 1; a curved line with
        // a single item also fails when that item's bubble-size link has reference type 1.
        if (serie.isRadarType()) {
            if (count < 2) {
                throw new InsufficientSurfaceDataException();
            }
        } else if (serie.isCurvedLine()) {
            if (count <= 0) {
                throw new InsufficientBubbleDataException();
            }
            if (count == 1) {
                SeriesData se = model.getEntry(0);
                LinkedData ref = se.bubbleSizesLink;
                if (ref.referenceType == 1) {
                    throw new InsufficientBubbleDataException();
                }
            }
        }
    }

    public static void normalizeSeries(ChartDocument model) throws InsufficientBubbleDataException {
        // With fewer than 2 entries, a missing entry throws, and a missing bubble-size formula is
        // replaced by a clone of the values link. The clone is typed 3 and the bubble count is
        // copied from the value count; with no values formula either, it throws.
        int count = model.ranges.entries.size();
        if (count < 2) {
            SeriesData entry = model.getEntry(0);
            if (entry == null) {
                throw new InsufficientBubbleDataException();
            }
            if (entry.bubbleSizesLink.formula == null) {
                LinkedData ref = entry.valuesLink;
                if (ref.formula != null) {
                    // use the values as bubble sizes
                    LinkedData nwr = (LinkedData)ref.clone();
                    entry.seriesRecord.bubbleCount = entry.seriesRecord.valueCount;
                    nwr.linkType = 3;
                    entry.bubbleSizesLink = nwr;
                } else {
                    throw new InsufficientBubbleDataException();
                }
            }
        } else {
            // every odd series gives the bubble sizes of the series before it
            ArrayList<SeriesData> removedItems = new ArrayList<SeriesData>();
            // With 5 entries, entries 1 and 3 become the bubble sizes of 0 and 2 and are
            // collected. Entries 0, 2 and 4 get series indices 0, 1 and 2, and entry 4 keeps its
            // own bubble link because it has no partner.
            for (int i = 0, group = 0; i < count; ++i) {
                SeriesData last = model.getEntry(i);
                if (i % 2 == 0) {
                    if ((i + 1) <= (count - 1)) {
                        SeriesData next = model.getEntry(i + 1);
                        // The partner's own data link object, not a copy, is retyped to 3 and
                        // shared with the even entry.
                        LinkedData nwr = next.dataLink;
                        nwr.linkType = 3;
                        last.bubbleSizesLink = nwr;
                        last.seriesRecord.bubbleType = next.seriesRecord.valueType;
                        last.seriesRecord.bubbleCount = next.seriesRecord.valueCount;
                        removedItems.add(next);
                    }
                    last.formatInfo.dataFormat.seriesIndex = (short)group++;
                }
            }
            // The collected partners go to addPrimaryItem only after the pairing loop ends, in the
            // order they were found.
            for (int i = 0, size = removedItems.size(); i < size; ++i) {
                model.addPrimaryItem(removedItems.get(i));
            }
        }
    }
}
