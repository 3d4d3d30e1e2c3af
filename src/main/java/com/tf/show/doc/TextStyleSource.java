package com.tf.show.doc;

/**
 * Gives the text styles a slide's text resolves against.
 */
public interface TextStyleSource {

    /**
     * The styles for the given slide: the master it follows.
     */
    TextRangeAccessor getStyleFor(Slide slide);
}
