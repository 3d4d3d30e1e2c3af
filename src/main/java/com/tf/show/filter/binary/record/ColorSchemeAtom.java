package com.tf.show.filter.binary.record;

import com.tf.drawing.filter.MAtom;
import com.tf.drawing.filter.MHeader;
import com.tf.show.util.RecordFactory;

import java.awt.Color;

/**
 * A colour scheme (type 2032): eight colours, each stored as red, green and blue bytes, low first
 * (0x00BBGGRR).
 */
public class ColorSchemeAtom extends MAtom {
    private final long[] colors = new long[8];

    public ColorSchemeAtom(MHeader header) {
        super(header);
        setLength(32L);
    }

    /**
     * A scheme of the given colours, in the order bg, text, shadow, title, fill, accent, hyperlink,
     * followed hyperlink.
     */
    public ColorSchemeAtom(Color[] scheme) {
        this(RecordFactory.createHeader(2032));
        for (int i = 0; i < colors.length && i < scheme.length; i++) {
            Color c = scheme[i];
            setColor(i, c.getRed() | (c.getGreen() << 8) | ((long) c.getBlue() << 16));
        }
    }

    public final long getColor(int index) {
        return colors[index];
    }

    public final void setColor(int index, long color) {
        colors[index] = color;
    }
}
