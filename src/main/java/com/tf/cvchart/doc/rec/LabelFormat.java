package com.tf.cvchart.doc.rec;

import com.tf.cvchart.doc.ChartDocBase;
import com.tf.spreadsheet.doc.format.ColorPalette;

/**
 * The line of a chart element (BIFF LineFormat): colour, pattern (5 is none), weight and flags.
 */
public class LabelFormat extends ChartDocBase {

    public int color;
    public short pattern;
    public short weight;
    public boolean auto = true;
    public boolean axisOn;
    public int colorIndex = -1;

    public LabelFormat() {
    }

    public LabelFormat(boolean auto) {
        this.auto = auto;
    }

    public LabelFormat(short pattern) {
        this.pattern = pattern;
    }

    public LabelFormat(short pattern, boolean auto, boolean axisOn) {
        this.pattern = pattern;
        this.auto = auto;
        this.axisOn = axisOn;
    }

    /** The colours of the colour indexes. */
    private static final ColorPalette PALETTE = new ColorPalette();

    /**
     * Sets the colour from the colour index in the workbook palette.
     */
    public void updateColor() {
        color = PALETTE.getColor((byte) colorIndex).getRGB();
    }

    /**
     * Returns whether a line is drawn: pattern 5 draws none.
     */
    public boolean isVisible() {
        return pattern != 5;
    }
}
