package com.tf.show.filter;

import com.tf.drawing.filter.MAtom;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;

/**
 * Writes the parts of a presentation that the binary format cannot hold as Open XML packages
 * inside binary atoms, so that a binary file keeps them (round trip): the table styles, the
 * masters with their themes, the layouts, and the themes and colour maps of slides.
 */
public interface SlideCommentWriter {

    /** The table styles of the presentation (RoundTripCustomTableStyles12Atom). */
    MAtom exportPresentation(ShowDoc document);

    /** The master (RoundTripOArtTextStyles12Atom). */
    MAtom exportMaster(Master master);

    /** The master's theme (RoundTripTheme12Atom). */
    MAtom exportThemeManager(Master master);

    /** The slide's own theme (RoundTripTheme12Atom). */
    MAtom exportSlideTheme(Slide slide);

    /** The slide's colour map (RoundTripColorMapping12Atom). */
    MAtom exportSlideColorMap(Slide slide);

    /** The layout, by its position among its master's layouts (RoundTripContentMasterInfo12Atom). */
    MAtom exportLayout(Layout layout, int layoutID);
}
