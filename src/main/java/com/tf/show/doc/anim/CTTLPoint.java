package com.tf.show.doc.anim;

/**
 * A point or size of a behavior (p:by, p:from, p:to, p:rCtr), in thousandths of a percent.
 */
public class CTTLPoint extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLPoint(String name) {
        super(name);
    }

    public AnimPercentage getX() {
        return percentValue("x");
    }

    public void setX(AnimPercentage value) {
        setAttribute("x", value);
    }

    public AnimPercentage getY() {
        return percentValue("y");
    }

    public void setY(AnimPercentage value) {
        setAttribute("y", value);
    }
}
