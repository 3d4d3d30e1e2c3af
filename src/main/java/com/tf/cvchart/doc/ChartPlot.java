package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.CategoryRecord;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.cvchart.doc.rec.ErrorBarRecord;
import com.tf.cvchart.doc.rec.SeriesHeaderRecord;
import com.tf.cvchart.doc.rec.SeriesNameRecord;
import com.tf.cvchart.doc.rec.SeriesTextRecord;
import com.tf.cvchart.doc.rec.TitleRecord;

import java.util.ArrayList;

/**
Container for chart components.
*/
public final class ChartPlot extends ChartElement
{
    /**
     * Field names here do not reliably describe their types, for example axes holds a TitleRecord;
     * go by the declared type.
     */
    public SeriesHeaderRecord chartArea;
    
    public DataFormatRecord categoryRef;
    
    public DataFormatRecord valueRef;

    public DataFormatRecord nameRef;
    
    public DataFormatRecord extraRef;
   
    /** The Series objects of this group. */
    public ArrayList series;
    
    public SeriesNameRecord seriesInfo;

    public Series plotInfo;
    
    public ErrorBarRecord titleInfo;

    public TitleRecord axes;
    
    public CategoryRecord textInfo;

    public SeriesTextRecord legendInfo;
    
    /** The DataPoint objects of this group. */
    public ArrayList dataPoints;
    
    /**
    Creates a ChartPlot with default records and empty lists.
    */
    public ChartPlot(ChartDocument doc)
    {
        super(doc);

        this.chartArea = new SeriesHeaderRecord();
        // The four data format records use ids 0, 2, 1 and 3 for category, value, name and extra;
        // copy() clones each one, so none may be null.
        this.categoryRef = new DataFormatRecord((byte) 0);
        this.valueRef = new DataFormatRecord((byte) 2);
        this.nameRef = new DataFormatRecord((byte) 1);
        this.extraRef = new DataFormatRecord((byte) 3);

        // Raw lists: series holds Series and dataPoints holds DataPoint, and the casts in the find
        // and copy methods depend on that.
        this.series = new ArrayList();
        this.seriesInfo = new SeriesNameRecord();
        
        this.dataPoints = new ArrayList();
    }

    public final void addSeries(Series gumbo)
    {
        // No duplicate check; findSeries returns the first series with a matching record index.
        this.series.add(gumbo);
    }

    /**
    @param  index The index stored in the series' record.
    
    @return The series with the given index, or <code>null</code> if not found.
    */
    public final Series findSeries(int index)
    {
        int size = this.series.size();
        Series result;
        
        for (int i = 0; i < size; ++i) {
            result = (Series) this.series.get(i);
            // Matches on the index stored in the record, not on the position in the list.
            if (result.record.index == index) {
                return result;
            }
        }        
        return null;
    }

    /**
    Called to add a new point to the plot.
    */
    public final void addDataPoint(DataPoint point)
    {
        this.dataPoints.add(point);
    }
    
    /**
    @param index The index stored in the point's record.
    @return The DataPoint with the given index, or <code>null</code> if not found
    */
    public final DataPoint findDataPoint(int index)
    {
        int size = this.dataPoints.size();
        DataPoint result;
        
        for (int i = 0; i < size; ++i) {
            result = (DataPoint) this.dataPoints.get(i);
            if (result.record.index == index) {
                return result;
            }
        }
        return null;
    }

    /**
    @return The maximum value of the plot series.
    */
    public final int getMax()
    {
        // Throws NullPointerException while plotInfo is unset; the constructor leaves it null.
        return this.plotInfo.record.max;
    }

    /**
    @return The minimum value of the plot series.
    */
    public final int getMin()
    {
        return this.plotInfo.record.min;
    }

    /**
    Tests whether the legend info of this group refers to the given index
    (stored one higher than the index).
    */
    public final boolean hasLegendAt(int index)
    {
        // Example: a legend index of 3 matches group index 2. Throws NullPointerException if
        // legendInfo is null.
        return this.legendInfo.index == index + 1;
    }

    /**
    Gets the group type.
    */
    public final short getGroupType()
    {
        return this.seriesInfo.chartGroupIndex;
    }

    /**
    Copies an instance of ChartPlot (a wrapper structure)
    */
    @Override
    public final Object copy(ChartDocument doc)
    {
        int i, size;
        // The constructor already fills the lists with nothing and the records with defaults; the
        // copies below replace the records.
        ChartPlot result = new ChartPlot(doc);

        // chartArea
        result.chartArea = (SeriesHeaderRecord) this.chartArea.clone();

        // categoryRef
        result.categoryRef = (DataFormatRecord) this.categoryRef.clone();

        // axes
        if (this.axes != null) {
            result.axes = (TitleRecord) this.axes.clone();
        }

        // valueRef
        result.valueRef = (DataFormatRecord) this.valueRef.clone();

        // nameRef
        result.nameRef = (DataFormatRecord) this.nameRef.clone();

        // extraRef
        result.extraRef = (DataFormatRecord) this.extraRef.clone();

        // plotInfo
        if (this.plotInfo != null) {
            result.plotInfo = (Series) this.plotInfo.copy(doc);
        }
        
        // series        
        size = this.series.size();
         
        for (i = 0; i < size; ++i) {
            // Goes through addSeries so the new series list is filled in the same order as the
            // source list.
            result.addSeries((Series) ((Series) this.series.get(i)).copy(doc));
        }
        
        // seriesInfo
        result.seriesInfo = (SeriesNameRecord) this.seriesInfo.clone();
                
        // legendInfo
        if (this.legendInfo != null) {
            result.legendInfo = (SeriesTextRecord) this.legendInfo.clone();
        }
        
        // titleInfo
        if (this.titleInfo != null) {
            result.titleInfo = (ErrorBarRecord) this.titleInfo.clone();
        }
        
        // textInfo
        if (this.textInfo != null) {
            result.textInfo = (CategoryRecord) this.textInfo.clone();
        }

        // dataPoints
        for (i = 0; i < this.dataPoints.size(); ++i) {
            // Data points are copied against the target document, so they belong to doc rather
            // than to this plot's document.
            result.dataPoints.add(((DataPoint) this.dataPoints.get(i)).copy(doc));
        }
        
        return result;
    }
}
