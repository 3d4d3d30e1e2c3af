package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.FormatRecord;
import com.tf.cvchart.doc.rec.LabelFormat;

/**
Create & maintain a ChartFormat instance from its elements.
*/
public final class ChartFormat extends ChartDocBase
{
    /** The "type" of this object, that is used to determine its resulting use. */
    public short type;
    
    /**
     * Style 5 is the uncustomized state: isCustom is false only when the style is 5 and custom is
     * not set.
     */
    public FormatRecord format;

    /** The line drawn for this format (BIFF LineFormat after AxisLineFormat), or null. */
    public LabelFormat lineFormat;
    
    /**
    Creates a new ChartFormat instance with a style 0 format record.
    @param  type The type of object we're using.
    */
    public ChartFormat(short type)
    {
        this(type, new FormatRecord((short) 0));
    }
    
    /**
    Creates a new ChartFormat instance with a style 5 format record.
    @param  type The type of object we're using.
    @param  style Not used.
    */
    public ChartFormat(short type, short style)
    {
        // Style is ignored; the record always gets style 5 with its two flags false.
        this(type, new FormatRecord((short) 5, false, false));
    }
    
    /**
    Create a new ChartFormat instance using the given values.
    @param type A reference value used to specify the purpose of this format.
    @param recAutoFormat The format record.
    */
    public ChartFormat(short type, FormatRecord recAutoFormat)
    {
        this.type = type;
        this.format = recAutoFormat;
    }
    
    /**
    Creates a new ChartFormat instance with a style 0 format record and the given line.
    */
    public ChartFormat(short type, LabelFormat lineFormat)
    {
        this(type);
        this.lineFormat = lineFormat;
    }

    /**
    Determines if this format is enabled.
    @return <code>true</code> if the enabled flag is set or the format is custom.
    */
    public final boolean isEnabled()
    {
        return this.format.enabled || this.isCustom();
    }
    
    public final boolean isCustom()
    {
        // Any style other than 5 counts as custom even when the custom flag is clear.
        return this.format.custom || this.format.style != (byte) 5;
    }

    /**
    Resets the format record and clears its enabled flag.
    @param  original Not used.
    */
    public final void reset(boolean original)
    {
        this.format.reset();
        // Cleared after format.reset(), so the record ends up disabled whatever reset itself does.
        this.format.enabled = false;
    }

    /**
    Sets whether or not this format is enabled.
    @param  toggle If <code>true</code>, the enabled flag is set and the style
             becomes 0; otherwise the flag is cleared and the style becomes 5.
    @see #isEnabled
    */
    public final void setEnabled(boolean toggle)
    {
        FormatRecord format = this.format;
        
        if (toggle) {
            format.enabled = true;
            // Enabling sets style 0, which isCustom then reports as custom; disabling goes back to
            // style 5.
            format.style = 0;
        }
        else {
            format.enabled = false;
            format.style = (byte) 5;
        }
    }
    
    /**
    Method added to copy objects
    @return Object
    */
    @Override
    public final Object clone()
    {
        // The record is cloned so the copy can change independently; type is a primitive, so
        // copying it is enough.
        ChartFormat copy = new ChartFormat(this.type, (FormatRecord) this.format.clone());
        if (this.lineFormat != null) {
            copy.lineFormat = (LabelFormat) this.lineFormat.clone();
        }
        return copy;
    }
}
