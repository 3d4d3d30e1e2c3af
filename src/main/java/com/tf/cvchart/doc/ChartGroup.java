package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.AreaFormat;
import com.tf.cvchart.doc.rec.AxisIndexRecord;
import com.tf.cvchart.doc.rec.AxisScale;
import com.tf.cvchart.doc.rec.DefaultAxisFormat;
import com.tf.cvchart.doc.rec.FillEffectFormat;
import com.tf.cvchart.doc.rec.GridRecord;
import com.tf.cvchart.doc.rec.RefFormat;
import com.tf.cvchart.doc.rec.SeriesOptions;
import com.tf.cvchart.doc.rec.ShapeFormat;

/**
Container for full chart information.
*/
public final class ChartGroup extends ChartElement
{
    /** Type of this chart group. */
    public short type;
    
    /**
     * Field names in this class do not reliably describe their contents; go by the declared type,
     * for example legend holds an AxisScale and scale holds a ShapeFormat.
     */
    public DefaultAxisFormat header;
    
    public AxisIndexRecord axisFormat;
    
    public GridRecord layout;
    
    public RefFormat position;
    
    public SeriesOptions dimensions;
    
    public ChartFormat lineFormat;
    
    public ChartFormat seriesFormat;
    
    public ChartFormat markerFormat;
    
    public ChartFormat extraFormat;
    
    public AreaFormat border;

    public AxisScale legend;
    
    public FillEffectFormat textFormat;

    public ShapeFormat scale;
    
    public ChartLegend background;
    
    /**
    Create a new base ChartGroup with limited information.
    */
    private ChartGroup(ChartDocument doc, short type)
    {
        // Only copy() uses this constructor; it fills the defaulted formats, which copy then
        // overwrites with clones where the source has them.
        super(doc);

        this.type = type;
        // Runs after the type is set so the line, legend, series and marker slots are never null
        // once construction ends.
        this.initDefaults();
    }

    /**
    Create a group from a position and dimensions only; all other parts are
    left unset or defaulted.
    */
    public ChartGroup(ChartDocument doc, short type, RefFormat ref, SeriesOptions opts)
    {
        // The twelve nulls cover every part except position and dimensions; initDefaults then
        // supplies the line, legend, series and marker formats.
        this(doc, type, ref, opts, null, null, null, null,
            null, null, null, null, null, null, null, null);
    }

    /**
     * Parameter names do not match field names: scale goes to legend, format goes to scale, grid
     * goes to layout, opts goes to dimensions.
     */
    public ChartGroup(ChartDocument doc, short type, RefFormat ref, SeriesOptions opts, GridRecord grid, AxisScale scale,
            AxisIndexRecord axis, ChartFormat line, ChartFormat series, ChartFormat marker, ChartFormat extra,
            AreaFormat border, FillEffectFormat text, ShapeFormat format, DefaultAxisFormat header, ChartLegend bg)
    {
        super(doc);

        this.type = type;
        this.position = ref;
        this.dimensions = opts;
        this.layout = grid;
        this.legend = scale;
        this.axisFormat = axis;
        this.lineFormat = line;
        this.seriesFormat = series;
        this.markerFormat = marker;
        this.extraFormat = extra;
        this.border = border;
        this.textFormat = text;
        this.scale = format;
        this.header = header;
        this.background = bg;
        // Defaults are applied last, so a non-null argument is always kept and only null format
        // arguments are replaced.
        this.initDefaults();
    }

    public ChartGroup(ChartDocument doc, short type, DefaultAxisFormat header,
            ChartFormat line)
    {
        // Overload resolution picks the 13-argument constructor, so line lands in the line slot
        // and position, dimensions and background stay null.
        this(doc, type, header, null, null, null, null, line, null, null, null, null, null);
    }

    /**
     * Same mapping as the full constructor, minus position, dimensions and background, which stay
     * null.
     */
    public ChartGroup(ChartDocument doc, short type, DefaultAxisFormat header,
        GridRecord grid, AxisScale scale, AxisIndexRecord axis, ChartFormat line,
        ChartFormat series, ChartFormat marker, ChartFormat extra, AreaFormat border,
        FillEffectFormat text, ShapeFormat format)
    {
        super(doc);

        this.type = type;
        this.header = header;
        this.layout = grid;
        this.legend = scale;
        this.axisFormat = axis;
        this.lineFormat = line;
        this.seriesFormat = series;
        this.markerFormat = marker;
        this.extraFormat = extra;
        this.border = border;
        this.textFormat = text;
        this.scale = format;
        this.initDefaults();
    }

    public ChartGroup(ChartDocument doc, short type, RefFormat ref)
    {
        // Resolves to the 8-argument constructor; all formats are null here, so initDefaults fills
        // line, legend, series and marker.
        this(doc, type, ref, null, null, null, null, null);
    }

    public ChartGroup(ChartDocument doc, short type, RefFormat ref, AxisScale scale,
            AxisIndexRecord axis, ChartFormat line, ChartFormat series, ChartFormat marker)
    {
        super(doc);

        this.type = type;
        this.position = ref;
        this.legend = scale;
        this.axisFormat = axis;
        this.lineFormat = line;
        this.seriesFormat = series;
        this.markerFormat = marker;
        this.initDefaults();
    }

    /**
    Create default values for unset fields.
    */
    private void initDefaults()
    {
        // Kind 0 with a style 0 record, the pairing that checkFlag accepts for kind 0.
        if (this.lineFormat == null) {
            this.lineFormat = new ChartFormat((short) 0);        
        }
        
        if (this.legend == null) {
            this.legend = new AxisScale();
        }

        // Kinds 1 and 2 use the two-argument ChartFormat constructor, which always builds a style
        // 5 record and ignores the second argument; checkFlag expects style 5 for these kinds.
        if (this.seriesFormat == null) {
            this.seriesFormat = new ChartFormat((short) 1,
                (short) 5);
        }
        if (this.markerFormat == null) {
            this.markerFormat = new ChartFormat((short) 2,
                (short) 5);
        }
    }
    
    /**
    Update this group's line format.
    If the given format is null, the current one is reset instead.
    */
    public final void updateLine(ChartFormat line)
    {
        // A null argument resets the existing format in place rather than dropping it, so the
        // field never becomes null through this call.
        this.lineFormat = merge(this.lineFormat, line);
    }

    /**
    Update this group's series format.
    If the given format is null, the current one is reset instead.
    */
    public final void updateSeries(ChartFormat series)
    {
        this.seriesFormat = merge(this.seriesFormat, series);
    }

    /**
    Update this group's marker format.
    If the given format is null, the current one is reset instead.
    */
    public final void updateMarker(ChartFormat mark)
    {
        this.markerFormat = merge(this.markerFormat, mark);
    }

    /**
    Homogenize updates for formats.
    @param  original The current format to be updated
    @param  changes New data, possibly <code>null</code>, to store into
        <code>original</code>.
    @return <code>changes</code> if non-null, otherwise the reset <code>original</code>.
    */
    private static ChartFormat merge(ChartFormat original, ChartFormat changes)
    {
        // The reset mutates the shared object, so any other holder of the same ChartFormat sees
        // the change too.
        if (changes == null) {
            original.reset(false);
        }
        else {
            // The caller's object is stored as it is, not copied; later changes through either
            // reference affect this group.
            original = changes;
        }
        return original;
    }

    /**
    Checks whether the style of the given format is the one expected for the given kind.
    @param flagsToTest - Kind of format (0, 1 or 2)
    @param aFormat - Format to check
    @return true if the format's style matches
    */
    public static boolean checkFlag(short flagsToTest, ChartFormat aFormat)
    {
        boolean tPass = false;
        
        switch(flagsToTest) {
            case 0:
                tPass = aFormat.format.matches((short) 0);
                break;
                
            case 1:
            case 2:
                tPass = aFormat.format.matches((short) 5);
                break;

            default:
                break;
        }
        return tPass;
    }

    /**
    {@inheritDoc}
    */
    @Override
    public final Object copy(ChartDocument doc)
    {
        // The private constructor already builds default formats; the null checks below keep those
        // defaults when the source field is null.
        ChartGroup result = new ChartGroup(doc, this.type);

        result.type = this.type;
        if (this.position != null) {
            result.position = (RefFormat) this.position.clone();
        }
        if (this.dimensions != null) {
            result.dimensions = (SeriesOptions) this.dimensions.clone();
        }
        if (this.layout != null) {
            result.layout = (GridRecord) this.layout.clone();
        }
        if (this.legend != null) {
            result.legend = (AxisScale) this.legend.clone();
        }
        if (this.header != null) {
            result.header = (DefaultAxisFormat) this.header.clone();
        }
        if (this.axisFormat != null) {
            result.axisFormat = (AxisIndexRecord) this.axisFormat.clone();
        }
        if (this.lineFormat != null) {
            result.lineFormat = (ChartFormat) this.lineFormat.clone();
        }
        if (this.seriesFormat != null) {
            result.seriesFormat = (ChartFormat) this.seriesFormat.clone();
        }
        if (this.markerFormat != null) {
            result.markerFormat = (ChartFormat) this.markerFormat.clone();
        }
        if (this.extraFormat != null) {
            result.extraFormat = (ChartFormat) this.extraFormat.clone();
        }
        if (this.border != null) {
            result.border = (AreaFormat) this.border.clone();
        }
        if (this.textFormat != null) {
            result.textFormat = (FillEffectFormat) this.textFormat.clone();
        }
        if (this.scale != null) {
            result.scale = (ShapeFormat) this.scale.clone();
        }
        if (this.background != null) {
            // The background is a ChartElement, so it is copied against the target document,
            // unlike the record fields, which are cloned.
            result.background = (ChartLegend) this.background.copy(doc);
        }
        
        return result;
    }

    /**
     * Tells if this chart is scatter or not.
     * @return	the result
     */
    public final boolean isScatter()
    {
    	// getting the first group.
    	ChartPlot chartGroup = doc.getEntry(0);
    	Series spIndexer = chartGroup.findSeries(0);
        
        // Chart type 10 is the value this method treats as scatter.
        return spIndexer.chartType == 10;
    }
}
