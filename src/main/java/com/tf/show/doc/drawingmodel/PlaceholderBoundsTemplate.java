package com.tf.show.doc.drawingmodel;

import com.tf.show.doc.PageSetup;

import java.awt.Rectangle;

/**
 * The default places of the placeholders of the standard layouts, as shares of the page: the
 * titles, bodies and footers, the halves and quarters of the two and four object layouts, and
 * the vertical title and bodies.
 */
public enum PlaceholderBoundsTemplate {
    TITLE_SLIDE_TITLE(0.075f, 0.31f, 0.85f, 0.214f),
    TITLE_SLIDE_SUBTITLE(0.15f, 0.567f, 0.7f, 0.255f),
    TITLE(0.05f, 0.04f, 0.9f, 0.167f),
    BODY(0.05f, 0.233f, 0.9f, 0.66f),
    DATE(0.05f, 0.927f, 0.233f, 0.053f),
    FOOTER(0.342f, 0.927f, 0.317f, 0.053f),
    SLIDE_NUMBER(0.717f, 0.927f, 0.233f, 0.053f),
    LEFT_HALF(0.05f, 0.233f, 0.44f, 0.66f),
    RIGHT_HALF(0.51f, 0.233f, 0.44f, 0.66f),
    TOP_HALF(0.05f, 0.233f, 0.9f, 0.32f),
    BOTTOM_HALF(0.05f, 0.573f, 0.9f, 0.32f),
    TOP_LEFT(0.05f, 0.233f, 0.44f, 0.32f),
    TOP_RIGHT(0.51f, 0.233f, 0.44f, 0.32f),
    BOTTOM_LEFT(0.05f, 0.573f, 0.44f, 0.32f),
    BOTTOM_RIGHT(0.51f, 0.573f, 0.44f, 0.32f),
    LARGE_OBJECT(0.05f, 0.04f, 0.9f, 0.853f),
    VERTICAL_TITLE(0.725f, 0.04f, 0.225f, 0.853f),
    VERTICAL_BODY(0.05f, 0.04f, 0.658f, 0.853f),
    VERTICAL_FIRST_HALF(0.05f, 0.04f, 0.321f, 0.853f),
    VERTICAL_SECOND_HALF(0.387f, 0.04f, 0.321f, 0.853f);

    private final float x;
    private final float y;
    private final float width;
    private final float height;

    PlaceholderBoundsTemplate(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** The place on a page of the page setup's size (twips). */
    public Rectangle getBounds(PageSetup pageSetup) {
        int pageWidth = pageSetup._paperSize.width;
        int pageHeight = pageSetup._paperSize.height;
        return new Rectangle(Math.round(pageWidth * x), Math.round(pageHeight * y), Math.round(pageWidth * width),
                Math.round(pageHeight * height));
    }
}
