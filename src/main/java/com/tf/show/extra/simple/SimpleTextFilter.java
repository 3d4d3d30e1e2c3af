package com.tf.show.extra.simple;

import java.util.LinkedList;

/**
 * The texts of a presentation's slides, in the slides' order, that a search looks through
 * first.
 */
public class SimpleTextFilter {

    /** the slides' texts, in the slides' order */
    public LinkedList<SimpleTextSource> items = new LinkedList<SimpleTextSource>();

    /** Starts the list with the given slide's text. */
    public void setSource(SimpleTextSource source) {
        items.clear();
        items.add(source);
    }

    /** Sets the text of the slide, adding the slide at the end when it has none yet. */
    public void setText(int slideId, String text) {
        SimpleTextSource source = find(slideId);
        if (source == null) {
            source = new SlideText(slideId);
            items.add(source);
        }
        source.text = text;
    }

    /** Drops the text of the slide. */
    public void removeText(int slideId) {
        SimpleTextSource source = find(slideId);
        if (source != null) {
            items.remove(source);
        }
    }

    private SimpleTextSource find(int slideId) {
        for (SimpleTextSource source : items) {
            if (source.slideId == slideId) {
                return source;
            }
        }
        return null;
    }
}
