package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * The marker of a series (BIFF MarkerFormat): colours, type, flags and size in twips.
 */
public class MarkerFormatRecord extends ChartDocBase {

    public int foregroundColor;
    public int backgroundColor;
    public short markerType;
    public boolean auto = true;
    public boolean noInterior;
    public boolean noBorder;
    public int foregroundColorIndex = -1;
    public int backgroundColorIndex = -1;
    public int size = 100;
    /** The fill of a marker read from DrawingML, which the record's colours can't hold. */
    public FillEffectFormat fillEffect;

    public boolean hasFillEffect() {
        return fillEffect != null;
    }

}
