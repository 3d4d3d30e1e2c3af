package com.tf.show.doc.anim;

/**
 * A slide transition (p:transition): its speed attribute and effect child.
 */
public class CTSlideTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTSlideTransition(String name) {
        super(name);
    }

    public STTransitionSpeed getTransitionSpeed() {
        return (STTransitionSpeed) getAttribute("spd");
    }

    public void setTransitionSpeed(STTransitionSpeed speed) {
        setAttribute("spd", speed);
    }
}
