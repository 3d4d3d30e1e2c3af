package com.tf.show.doc.anim;

/**
 * The interval of an iteration as a share of the duration (p:tmPct).
 */
public class CTTLIterateIntervalPercentage extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLIterateIntervalPercentage(String name) {
        super(name);
    }

    public AnimPercentage getValue() {
        return percentValue("val");
    }

    public void setValue(AnimPercentage value) {
        setAttribute("val", value);
    }
}
