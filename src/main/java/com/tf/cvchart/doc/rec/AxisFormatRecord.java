/*
 * Holds the settings of one chart text as public fields that callers read and write directly, with
 * no behaviour of its own. A new record starts with alignments of 2, background mode 1, and
 * colour, text and mode all automatic.
 */
package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;

/**
 * A chart text (BIFF Text): alignment, colour, bounds, the parts a data label shows, placement and rotation.
 */
public class AxisFormatRecord extends ChartDocBase {

    public byte horizontalAlignment = 2;
    public byte verticalAlignment = 2;
    public short backgroundMode = 1;
    public int color;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean autoColor = true;
    public boolean showKey;
    public boolean showValue;
    public boolean vertical;
    public boolean autoText = true;
    public boolean generated = true;
    public boolean deleted;
    public boolean autoMode = true;
    public boolean showLabelAndPercent;
    public boolean showPercent;
    public boolean showBubbleSizes;
    public boolean showLabel;
    public int orientation;
    /**
     * Starts at -1, like the colour indexes of the other format records here.
     */
    public int colorIndex = -1;
    public short placement;
    public short rotation;
    public short order;

}
