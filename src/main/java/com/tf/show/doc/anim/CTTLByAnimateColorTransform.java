/*
 * Holds the colour change under two keys, rgb and hsl. Each is read back with a cast to its own
 * transform class, and here the two are set independently of each other.
 */
package com.tf.show.doc.anim;

/**
 * The change of a colour animation (p:by): in RGB or HSL.
 */
public class CTTLByAnimateColorTransform extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLByAnimateColorTransform(String name) {
        super(name);
    }

    public CTTLByRgbColorTransform getRGB() {
        return (CTTLByRgbColorTransform) getChildNode("rgb");
    }

    public void setRGB(CTTLByRgbColorTransform value) {
        setChild("rgb", value);
    }

    public CTTLByHslColorTransform getHSL() {
        return (CTTLByHslColorTransform) getChildNode("hsl");
    }

    public void setHSL(CTTLByHslColorTransform value) {
        setChild("hsl", value);
    }
}
