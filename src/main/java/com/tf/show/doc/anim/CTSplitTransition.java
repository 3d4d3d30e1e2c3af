/*
 * Keeps two independent attributes: orient, an STDirection, and dir, an
 * STTransitionInOutDirectionType; both are set only as constants, since no ordinal setter exists
 * here.
 */
package com.tf.show.doc.anim;

/**
 * A split transition (p:split): its orientation and whether it goes in or out.
 */
public class CTSplitTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTSplitTransition(String name) {
        super(name);
    }

    public static CTSplitTransition create$(String name) {
        return new CTSplitTransition(name);
    }

    /**
     * Uses STDirection, the same enum CTOrientationTransition uses for its dir attribute.
     */
    public STDirection getOrientation() {
        return enumValue("orient", STDirection.class);
    }

    public void setOrientation(STDirection value) {
        setAttribute("orient", value);
    }

    public STTransitionInOutDirectionType getDirection() {
        return enumValue("dir", STTransitionInOutDirectionType.class);
    }

    public void setDirection(STTransitionInOutDirectionType value) {
        setAttribute("dir", value);
    }
}
