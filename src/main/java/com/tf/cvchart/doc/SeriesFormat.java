package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AxisFormatRecord;
import com.tf.cvchart.doc.rec.AxisIndexRecord;
import com.tf.cvchart.doc.rec.DataFormatRecord;
import com.tf.cvchart.doc.rec.GroupRecord;
import com.tf.cvchart.doc.rec.IndexPairRecord;
import com.tf.cvchart.doc.rec.TextHeaderRecord;
import com.tf.cvchart.doc.rec.TitleRecord;
import com.tf.spreadsheet.doc.text.TextRun;

import java.util.ArrayList;

/**
Container for series text formatting information.
*/
public final class SeriesFormat extends ChartElement
{
    public AxisFormatRecord label;

    public GroupRecord order;

    public AxisIndexRecord dataInfo;

    public TextRun[] labels;

    public DataFormatRecord flags;
    
    public TitleRecord formatRef;
    
    public ChartLabel2 frame;
    
    /**
     * Group, point and series indices used for matching in ChartModel and in findSibling; null
     * means the format never matches.
     */
    public IndexPairRecord indexPair;
    
    public ChartLabel entry;

    /** What a data label shows and its separator (BIFF DataLabExtContents), or null. */
    public TextHeaderRecord extContents;
    
    public SeriesFormat(ChartDocument document)
    {
        this(document, new AxisFormatRecord());
    }

    /**
    Create a new SeriesFormat from the given record.
    @param  record The base record for this data.
    */
    public SeriesFormat(ChartDocument document, AxisFormatRecord record)
    {
        this(document, record, new GroupRecord((short) 2,
            (short) 2), new DataFormatRecord((byte) 0));            
    }
    
    public SeriesFormat(ChartDocument document, AxisFormatRecord record, GroupRecord object,
        DataFormatRecord flags)
    {
        super(document);

        this.label = record;
        this.order = object;
        this.flags = flags;
    }

    /**
     * -1 means no data info, and the resolve methods then fall back to other formats.
     */
    private short getIndex()
    {
        short value = -1;

        if (this.dataInfo != null) {
            value = this.dataInfo.fontIndex;            
        }
        return value;
    }

    /**
     * Needs both label and dataInfo; with either one missing the result is -1.
     */
    private short getOrder()
    {
        short value = -1;

        if (this.label != null && this.dataInfo != null) {
            value = this.label.order;
        }
        return value;
    }

    /**
    Indicates whether or not the given series has a valid formatting object.
    @param  source The series to test.
    @return <code>true</code> if source has a valid reference; <code>false</code>
            otherwise.  If source is null, <code>false</code> will be returned.  
    */
    public static boolean hasRef(SeriesFormat source)
    {
        return source != null && source.formatRef != null;
    }

    /**
    Determines whether or not there's any series data for the given SeriesFormat.
    @param  source The SeriesFormat to test.
    @return <code>true</code> if dataInfo is not null; <code>false</code> otherwise.
            If <code>source</code> is null, <code>false</code> will be returned.
    @see #hasRef
    */
    public static boolean hasData(SeriesFormat source)
    {
        return source != null && source.dataInfo != null;
    }
    
    /**
    @param index An index, relating to this point's group parent.
    @return <code>true</code> if the given index matches this series' index;
            <code>false</code> otherwise
    */
    public final boolean matchesIndex(int index)
    {
        return this.indexPair != null && this.indexPair.groupIndex == index;
    }

    /**
    @param index An index relating to this point's group.
    @param subindex An index relating to this point's group and index.
    @return <code>true</code> if both the given group and point indexes matches
                 this point's indexes; <code>false</code> otherwise.
    */
    public final boolean matchesIndexPair(int index, int subindex)
    {
        return this.indexPair != null && this.indexPair.groupIndex == index
            && this.indexPair.pointIndex == subindex;
    }

    /*
    Since indexes may be optional, they fall back to the sibling's, then the
    default format's, and finally to 0.
    */

    public static short resolveIndex(SeriesFormat source)
    {
        // The document is read before source is null-checked, so a null source throws here; the
        // null branch on the next line is never reached.
        SeriesFormat base = source.doc.mainAxes.axisInfo;
        short value = (source != null)? source.getIndex() : (short) -1;
        
        // Fallback order: own index, then the overlay sibling's, then the default format's, then
        // 0. A sibling index other than -1 returns at once.
        if (value == -1) {
            SeriesFormat sibling = findSibling(source);
            if (sibling != null) {
                value = sibling.getIndex();
                if (value != -1) {
                    return value;
                }
            }
            value = base.getIndex();
            if (value == -1) {
                value = 0;
            }
        }
        return value;
    }
    
    private static SeriesFormat findSibling(SeriesFormat noSibling)
    {
        // Overlays are cast to SeriesFormat; a null list means there is no sibling.
        ArrayList array = noSibling.doc.getOverlays();

        if (array != null) {
            SeriesFormat aSeries;
            
            // Return the first overlay whose index pair equals noSibling's.
            for (int i = 0; i < array.size(); ++i) {
                aSeries = (SeriesFormat) array.get(i);
                // A format with no index pair never has a sibling.
                if (aSeries != null && aSeries.indexPair != null && noSibling.indexPair != null) {
                    // All three indices must be equal, so a format held in the overlay list is its
                    // own sibling.
                    if (aSeries.indexPair.seriesIndex == noSibling.indexPair.seriesIndex
                            && aSeries.indexPair.groupIndex == noSibling.indexPair.groupIndex
                            && aSeries.indexPair.pointIndex == noSibling.indexPair.pointIndex) {
                        return aSeries;
                    }
                }
            }
        }
        return null;
    }

    public static short resolveOrder(SeriesFormat source)
    {
        SeriesFormat compZ;
        SeriesFormat base = source.doc.mainAxes.axisInfo;
        short value;
        
        if (hasData(source)) {
            value = source.getOrder();
        }
        else {
            compZ = findSibling(source);
            // The default format's order is used without a data check; it throws if the default
            // label is null.
            value = (compZ != null && hasData(compZ))
                ? compZ.getOrder() : base.label.order;
        }
        return value;
    }
    
    /**
    Determines whether or not source is considered visible.
    @param  source The SeriesFormat to test
    @return <code>true</code> if source is visible; <code>false</code> otherwise.
            If neither source nor the default format has data info,
            <code>true</code> is returned.
    */
    public static boolean isVisible(SeriesFormat source)
    {
        SeriesFormat base = source.doc.mainAxes.axisInfo;
        // Only the visible flag is inherited; with no data info anywhere, the result is visible.
        AxisIndexRecord c = source.dataInfo;
        
        if (c == null) {
            c = base.dataInfo;
        }
        
        return (c != null)? c.visible : true;
    }

    /**
    {@inheritDoc}
    */
    @Override
    public final Object copy(ChartDocument doc)
    {
        // label, order and flags are cloned without null checks, so they must be set; the default
        // constructor always supplies them.
        SeriesFormat result = new SeriesFormat(doc);

        // label        
        result.label = (AxisFormatRecord) this.label.clone();

        // order
        result.order = (GroupRecord) this.order.clone();
        
        // dataInfo
        if (this.dataInfo != null) {
            result.dataInfo = (AxisIndexRecord) this.dataInfo.clone();
        }
        
        // labels
        if (this.labels != null) {
            result.labels = new TextRun[this.labels.length];
            for (int i = 0; i < this.labels.length; i++) {
                // Both positions passed are start; attributes is passed by reference and not
                // cloned.
                result.labels[i] = new TextRun(this.labels[i].start, this.labels[i].start, this.labels[i].fontIndex);
            }
        }
    
        // flags
        result.flags = (DataFormatRecord) this.flags.clone();
    
        // formatRef        
        if (this.formatRef != null) {
            result.formatRef = (TitleRecord) this.formatRef.clone();
        }
    
        // frame        
        if (this.frame != null) {
            result.frame = (ChartLabel2) this.frame.copy(doc);
        }

        // indexPair
        if (this.indexPair != null) {
            result.indexPair = (IndexPairRecord) this.indexPair.clone();
        }
        
        if (this.extContents != null) {
            result.extContents = (TextHeaderRecord) this.extContents.clone();
        }

        // entry
        if (this.entry != null) {
            result.entry = (ChartLabel) this.entry.copy(doc);
        }
        
        return result;
    }
}
