package com.tf.show.filter;

import com.tf.show.filter.xml.rt.RoundTripWriter;

/**
 * Gives the writer of the Open XML parts that binary presentations keep (see
 * {@link SlideCommentWriter}).
 */
public final class FilterFactory {

    private static final SlideCommentWriter INSTANCE = new RoundTripWriter();

    private FilterFactory() {
    }

    public static SlideCommentWriter getInstance() {
        return INSTANCE;
    }
}
