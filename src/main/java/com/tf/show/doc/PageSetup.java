package com.tf.show.doc;

import com.tf.show.util.BoundsUtil;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * The slide size and paper type of a presentation, the first slide number and the notes and
 * handout orientation.
 */
public class PageSetup implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String[] PAPER_TYPE_NAMES = {
        "On-screen Show (4:3)", "Letter Paper (8.5x11 in)", "A4 Paper (210x297 mm)", "35mm Slides",
        "Overhead", "Banner", "Custom"
    };

    /** The slide size, in the units BoundsUtil.getPaperSize gives. */
    public Dimension _paperSize;
    /** The paper type, an index into the paper type names. */
    public int _nPaperType;
    public int _nFirstSlideNumber = 1;
    public boolean _bOtherViewsPortrait = true;

    public PageSetup(int paperType) {
        int[] size = BoundsUtil.getPaperSize(paperType);
        _nPaperType = paperType;
        _paperSize = new Dimension(size[0], size[1]);
    }

    /** The page setup of a new presentation: an on-screen show. */
    public static PageSetup getDefault() {
        return new PageSetup(0);
    }

    public static PageSetup getDefaultPageSetup() {
        return getDefault();
    }

    public final Dimension getPaperSize() {
        return _paperSize;
    }

    public static Integer getPaperTypeCount() {
        return Integer.valueOf(PAPER_TYPE_NAMES.length);
    }

    public static String getPaperTypeName(int type) {
        return PAPER_TYPE_NAMES[type];
    }
}
