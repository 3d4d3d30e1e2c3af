package com.tf.show.doc;

/**
 * A slide layout: placeholders and shapes between a master and the slides that follow it.
 * Its linkInfo.masterId is the slide id of its master.
 */
public class Layout extends Slide {

    private static final long serialVersionUID = 1L;

    /** Where the layout's text styles come from (its master). */
    public TextStyleSource textStyles = this;

    public Layout() {
    }

    public Layout(ShowDoc doc) {
        super(doc);
    }

    @Override
    public boolean isLayout() {
        return true;
    }

    /** Whether the master's shapes are shown on this layout. */
    public final boolean isLinked() {
        return linkInfo != null && linkInfo.isLinked();
    }
}
