/*
 * Wraps the HSL change: hue as a nullable Integer in 60000ths of a degree, and saturation and
 * lightness as AnimPercentage values.
 */
package com.tf.show.doc.anim;

/**
 * A change of hue (60000ths of a degree), saturation and lightness (p:hsl).
 */
public class CTTLByHslColorTransform extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLByHslColorTransform(String name) {
        super(name);
    }

    /**
     * A stored 1800000 is a hue shift of 30 degrees (1800000 / 60000).
     */
    public Integer getHue() {
        return integerValue("h");
    }

    public void setHue(Integer value) {
        setAttribute("h", value);
    }

    public AnimPercentage getSaturation() {
        return percentValue("s");
    }

    public void setSaturation(AnimPercentage value) {
        setAttribute("s", value);
    }

    public AnimPercentage getLightness() {
        return percentValue("l");
    }

    public void setLightness(AnimPercentage value) {
        setAttribute("l", value);
    }
}
