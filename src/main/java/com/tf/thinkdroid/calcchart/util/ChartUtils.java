package com.tf.thinkdroid.calcchart.util;

import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.cvchart.doc.AxisSet;
import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.ChartGroup;
import com.tf.cvchart.doc.ChartLabel2;
import com.tf.cvchart.doc.SeriesFormat;
import com.tf.cvchart.doc.util.ChartDataFactory;
import com.tf.cvchart.doc.util.ChartTypeResolver;

/**
 * Helper methods for querying chart documents.
 */
public final class ChartUtils {
    
    /**
     * Tells whether or not target chart document has pie type.
     * 
     * @param document				a target chart document.
     * @return	boolean	{@code true} if document has chart type, pie,
     * 						{@code false} otherwise.
     */
    public final static boolean isPieType(ChartDocument document) {                
        // findChart returns null when no group of type 0 exists, which makes this throw.
        AxisSet chart = ChartUtils.findChart(document, 0);
        
        // Axis types 4, 15 and 8 are the ones reported as pie.
        if (chart.getAxisType() == 4 || 
                chart.getAxisType() == 15 || 
                chart.getAxisType() == 8) {
        	return true;
        }
        
        return false;
    }

    /**
     * Tells whether or not first item is enabled.
     * 
     * @param document			a target chart document.
     * @return	boolean		{@code true} if enabled, {@code false} otherwise.
     */
    public final static boolean isFirstItemEnabled(ChartDocument document) {        
        return findChart(document, 0).getSeriesAt(0).isEnabled();
    }

    /**
     * Returns whether the line format of the chart group of the given type is visible.
     * 
     * @param document		a target chart document.
     * @param index				index
     * @param type				chart type.
     * @return	boolean		{@code true} if visible, {@code false} otherwise.
     */
    public final static boolean isEntryVisible(ChartDocument document, int index, byte type) {
        ChartGroup entry = ChartUtils.findEntry(document, 0, type);
        // Group type 0 is reported hidden while the first series is enabled.
        return entry != null && !(ChartUtils.isFirstItemEnabled(document) && type == 0)
                ? entry.lineFormat.isVisible()
                : false;
    }

    
    /**
     * Returns whether the series or marker format of the chart group of the given type is visible.
     * 
     * @param document 		a target chart document.
     * @param type	      chart type.
     * @param isSeries      series or marker.
     * @return boolean	    {@code true} if visible, {@code false} otherwise.
     */
    public final static boolean isLabelVisible(ChartDocument document, byte type, boolean isSeries) {
        ChartGroup group = ChartUtils.findEntry(document, 0, type);
        return group != null && !(isFirstItemEnabled(document) && type == 0) ? (isSeries ? group.seriesFormat : group.markerFormat).isVisible() : false;
    }    
    
    /**
     * Gets series title of the given type.
     * An empty string is returned if there is no such series.
     * 
     * @param document		    a target chart document.
     * @param type		      chart type.
     * @return	String		return series title
     */
    public final static String getSeriesTitle(ChartDocument document, byte type) {
        AxisSet axisSet = findChart(document, 0);
        String seriesTitle = "";
        
        if (axisSet != null) {
            SeriesFormat series = axisSet.getSeriesByType(type);
            // The title can only be resolved when the document is a sheet data source, otherwise
            // the empty string is returned.
            if (series != null && document instanceof CVSheetDataSource) {
                seriesTitle = ChartDataFactory.getLabelText(series, document,
                        ((CVSheetDataSource) document).sheet.getDocument());
            }
        }
        return seriesTitle;
    }
    
    /**
     * Returns whether the resolved chart type of this document is one of the special types.
     *
     * @param       document		a target chart document.
     * @return      boolean     {@code true}            if document has one of the special chart types.
     *                                {@code false}     otherwise.
     */
    public final static boolean isSpecialType( ChartDocument document) {        
        boolean isSpecialType = false;
        
        // Resolved types not listed below, including all others, give false; the cases fall
        // through to a single assignment.
        switch (ChartTypeResolver.resolveChartType(document)) {
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 55:
            case 56:
            case 57:
            case 62:
            case 63:
            case 64:
            case 69:
            case 70:
            case 71: {
                    isSpecialType = true;
                }
        }
        return isSpecialType;
    }
    
    /**
     * Finds one of Chart from ChartDocument by ChartType.
     * @param document		a target document
     * @param type				chart type.
     * @return	Chart		ChartTypeInfo
     */
    public final static AxisSet findChart(ChartDocument document, int type) {
        // Iterates as many groups as there are series; getGroup must accept every index below
        // series.size().
        int seriesSize = document.series.size();
        for (int i = 0; i < seriesSize; i++) {
            AxisSet chart = document.getGroup(i);
            if (chart.group.type == type) {
                return chart;
            }
        }
        
        return null;
    }
    
    /**
     * Gets style index from the given chart document.
     * @param document 		a chart document that contains the style index.
     * @return 						the style index of the given chart document.
     */
	public final static short getStyleIndex(ChartDocument document) {	
		// Style 5 is used when the document has no data label.
		short styleIndex = (short)5;
		
		ChartLabel2 chartLabel = document.dataLabels.label;
		if (chartLabel != null) {
			styleIndex = chartLabel.format.styleIndex;
		}
		
		return styleIndex;
	}

    /**
     * Find one of ChartGroups from document by ChartType.
     * 
     * @param document 		a target document
     * @param seriesIndex 	index
     * @param type 				chart type.
     * @return ChartTypeInfo.
     */
    public final static ChartGroup findEntry(ChartDocument document, int seriesIndex, byte type) {
        ChartGroup group = null;
        AxisSet chart;
        int seriesSize = document.series.size();
        // Out-of-range series indexes return null instead of throwing.
        if (seriesSize - 1 >= seriesIndex) {
            chart = document.getGroup(seriesIndex);
            group = chart.getGroupFor(type);
        }
        return group;
    }    
}
