package com.tf.drawing;

/**
 * The parts of a shape's style (p:style, xdr:style) that refer into the theme: its line, fill,
 * effect and font references, and the background fill of the theme's background styles.
 */
public enum StyleType {
    BACKGROUND_FILL, EFFECT, FILL, FONT, LINE;
}
