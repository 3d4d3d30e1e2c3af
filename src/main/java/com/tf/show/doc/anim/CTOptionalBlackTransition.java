/*
 * Keeps one thruBlk flag; the getter returns a Boolean object through booleanValue rather than a
 * primitive.
 */
package com.tf.show.doc.anim;

/**
 * A transition that may go through black (p:cut, p:fade).
 */
public class CTOptionalBlackTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTOptionalBlackTransition(String name) {
        super(name);
    }

    public static CTOptionalBlackTransition create$(String name) {
        return new CTOptionalBlackTransition(name);
    }

    public Boolean getThroughBlack() {
        return booleanValue("thruBlk");
    }

    /**
     * Boolean.valueOf never returns null, so this always stores a boxed true or false.
     */
    public void setThroughBlack(boolean value) {
        setAttribute("thruBlk", Boolean.valueOf(value));
    }
}
