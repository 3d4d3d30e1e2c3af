/*
 * Wraps the RGB change. Red, green and blue are each an AnimPercentage, read and written under the
 * single-letter keys r, g and b through the inherited percentValue and setAttribute helpers.
 */
package com.tf.show.doc.anim;

/**
 * A change of red, green and blue (p:rgb).
 */
public class CTTLByRgbColorTransform extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLByRgbColorTransform(String name) {
        super(name);
    }

    public AnimPercentage getRed() {
        return percentValue("r");
    }

    public void setRed(AnimPercentage value) {
        setAttribute("r", value);
    }

    public AnimPercentage getGreen() {
        return percentValue("g");
    }

    public void setGreen(AnimPercentage value) {
        setAttribute("g", value);
    }

    public AnimPercentage getBlue() {
        return percentValue("b");
    }

    public void setBlue(AnimPercentage value) {
        setAttribute("b", value);
    }
}
