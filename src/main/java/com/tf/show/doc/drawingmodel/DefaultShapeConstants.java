package com.tf.show.doc.drawingmodel;

import com.tf.show.doc.PageSetup;

import java.awt.Rectangle;

/**
 * The places a master's title, body and footer placeholders take when the master has none of
 * its own.
 */
public enum DefaultShapeConstants {
    TITLE(PlaceholderBoundsTemplate.TITLE),
    BODY(PlaceholderBoundsTemplate.BODY),
    DATEANDTIME(PlaceholderBoundsTemplate.DATE),
    FOOTER(PlaceholderBoundsTemplate.FOOTER),
    SLIDENUMBER(PlaceholderBoundsTemplate.SLIDE_NUMBER);

    private final PlaceholderBoundsTemplate template;

    DefaultShapeConstants(PlaceholderBoundsTemplate template) {
        this.template = template;
    }

    /** The place on a page of the page setup's size (twips). */
    public Rectangle getBounds(PageSetup pageSetup) {
        return template.getBounds(pageSetup);
    }
}
